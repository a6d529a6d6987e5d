/*
 * Wraps the JDK MIME Base64 encoder and decoder for byte arrays, and turns byte-pair-swapped
 * UTF-16 data into a Java string; every method is static and no state is shared.
 */
package com.jaldemex.cpr.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class Base64Codec {
	private Base64Codec() {
	}

	public static final byte[] encode(byte[] data) {
		return Base64.getMimeEncoder().encode(data);
	}

	public static final byte[] decode(byte[] data) {
		// Stays null when the input is not valid MIME Base64, because the IllegalArgumentException
		// is printed and swallowed.
		byte[] decoded = null;
		try {
			decoded = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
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

				// An even index i is written to i+1 and an odd index to i-1, so bytes {a,b,c,d}
				// become {b,a,d,c} before decoding.
				int k = i + 1;
				if (i % 2 == 0) {
					bytes[k] = srcBytes[i];
				} else {
					k = k - 2;
					bytes[k] = srcBytes[i];
				}

			}
			// The "utf-16" charset honours a leading byte-order mark and otherwise reads the
			// swapped bytes as big-endian.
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
