/*
 * Finds a local IPv4 address for license checks. The host's own address is used when it is not
 * loopback; otherwise the network interfaces are scanned for the first non-loopback address with
 * four octets, each between 1 and 254.
 */
package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.log.ResourceManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class UtilsHelper {
	/**  
	 * 获得本机IP地址  
	 */
	public static String getLocalIp() throws LicenseCommonException{   
        String ipAddr = null;   
        boolean flag = false;   
        try {   
            InetAddress address = InetAddress.getLocalHost();   
            // A non-loopback host address is returned without the octet check, so it may be IPv6.
            if(!address.isLoopbackAddress()){//如果不是回路地址(127.0.0.1)，直接返回   
            	return address.getHostAddress();   
            }   
            else{   
                //遍历网络接口   
                Enumeration<NetworkInterface> interfaces = null;
                try{
                interfaces = NetworkInterface.getNetworkInterfaces();
            	}
                catch(SocketException ex){
                	// Turning the interface error into UnknownHostException sends it to the catch
                	// below, which raises error 12009.
                	throw new UnknownHostException("127.0.0.1");
                }
                while(interfaces.hasMoreElements()){   
                    NetworkInterface inter = interfaces.nextElement();   
                    flag = false;//初始化标志位   
                    Enumeration<InetAddress> addresses = inter.getInetAddresses();   
                    while(addresses.hasMoreElements()){   
                        InetAddress iaddr = addresses.nextElement();   
                        // If no address passes, ipAddr keeps the last address examined, or stays
                        // null when no interface had any address.
                        ipAddr = iaddr.getHostAddress();   
                        if(!iaddr.isLoopbackAddress() && ifIPaddr(ipAddr) ){   
                            flag = true;   
                            break;   
                        }   
                    }   
                    if(flag){   
                        break;   
                    }   
                }       
            }   
        } catch (UnknownHostException e) {
        	throw new LicenseCommonException(12009,ResourceManager.getLocaleString("ERR_IP"));
        }   
        return ipAddr;   
	}
	
	//检测获得的本机ip完整性
	private static boolean ifIPaddr(String address){
		boolean ifIp = false;
		String[] ips = address.split("\\.");
		
		if( ips.length == 4){
			for( int ii = 0; ii < 4 ; ii++){
				if( Integer.parseInt(ips[ii]) <= 0 || Integer.parseInt(ips[ii]) >=255){
					ifIp = false;
					return ifIp;
				}
				ifIp = true;
			}
		}else{
			ifIp = false;
		}
		
		return ifIp;
		
	}
}
