/*
 * Each constant names a key in config.properties on the classpath. value loads the file once into
 * a shared Properties object, then returns the constant's string, or null if the key is absent.
 */
package com.app.ehang.copter.utils;

import java.io.IOException;
import java.util.Properties;

public enum PropertiesUtils {
	SWITCH_IM, SWITCH_BALL_CAMERA, SWITCH_FLIGHT_PLANNING, SERVER_URL;

	private static Properties properties;

	public String value() {
		if (properties == null) {
			properties = new Properties();
			try {
				properties.load(PropertiesUtils.class.getClassLoader().getResourceAsStream("config.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties.getProperty(name());
	}
}
