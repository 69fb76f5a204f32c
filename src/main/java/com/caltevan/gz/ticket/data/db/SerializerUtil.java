/*
 * Converts a Serializable object to URL-encoded text and back, so the DAOs can store objects in
 * string columns and detect changes by comparing the strings.
 */
package com.caltevan.gz.ticket.data.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializerUtil {

	/**
	 * 序列化一个对象
	 * 
	 * @return 序列化结果
	 */
	public static String Serialize(Object value) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(value);
		// ISO-8859-1 maps each byte to exactly one char, so no byte is lost. For example, byte
		// 0xAC becomes char U+00AC, URL-encoding writes it as %C2%AC, and Deserialize turns it
		// back into 0xAC.
		String Str = baos.toString("ISO-8859-1");
		Str = URLEncoder.encode(Str, "UTF-8");
		oos.close();
		baos.close();
		return Str;
	}

	/**
	 * 反序列化单个对象
	 * @return Object
	 */
	public static Object Deserialize(String Str) throws IOException, ClassNotFoundException {
		Str = URLDecoder.decode(Str, "UTF-8");
		ByteArrayInputStream bais = new ByteArrayInputStream(Str.getBytes("ISO-8859-1"));
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object value = ois.readObject();
		ois.close();
		bais.close();
		return value;
	}
}
