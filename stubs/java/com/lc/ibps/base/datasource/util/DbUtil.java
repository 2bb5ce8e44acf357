// Stand-in for the host platform: the type of the default database, read from its JDBC url.
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

public class DbUtil {

	public static String getCurDBtype() {
		return AppUtil.getProperty("db.url", "jdbc:mariadb:").split(":")[1];
	}
}
