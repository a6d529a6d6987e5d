package com.jaldemex.cpr.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64Codec {
	private Base64Codec() {
	}

	public static final byte[] encode(byte[] data) {
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(data).getBytes();
	}

	public static final byte[] decode(byte[] data) {
		byte[] decoded = null;
		try {
			BASE64Decoder decoder = new BASE64Decoder();
			decoded = decoder.decodeBuffer(new String(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	public static final String NetCodeToJavaCode(byte[] srcBytes) {
		String result = null;

		try {
			byte[] bytes = new byte[srcBytes.length];
			// swap each pair of bytes
			for (int i = 0; i < srcBytes.length; i++) {

				int k = i + 1;
				if (i % 2 == 0) {
					bytes[k] = srcBytes[i];
				} else {
					k = k - 2;
					bytes[k] = srcBytes[i];
				}

			}
			result = new String(bytes, "utf-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) {
		System.out.println(new String(Base64Codec.encode("usercnt10"
				.getBytes())));
		System.out.println(new String(Base64Codec.decode(Base64Codec
				.encode("usercnt10".getBytes()))));
	}
}
