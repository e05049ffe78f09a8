package com.tencent.game.SSGame;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5{
	/**
	 * Lower-case hex MD5 of the bytes, or of the file's content; "" when the file can't be read.
	 */
	public static String md5sum(byte[] data){
		try{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		}catch(NoSuchAlgorithmException e){
			return "";
		}
	}

	public static String md5sum(String path){
		try{
			File f = new File(path);
			byte[] data = new byte[(int)f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(data);
			in.close();
			return md5sum(data);
		}catch(IOException e){
			return "";
		}
	}
}
