// Stand-in for the host platform: a table column (Po property name, column name, label).
package com.lc.ibps.base.framework.table.model;

public interface Column {

	String getName();

	String getLabel();
}
