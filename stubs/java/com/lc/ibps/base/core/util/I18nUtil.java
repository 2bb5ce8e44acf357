// Stand-in for the host platform: messages from the bundle i18n/messages, formatted with their arguments.
package com.lc.ibps.base.core.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nUtil {

	public static String getMessage(String key, Object... args) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle("i18n/messages").getString(key), args);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
