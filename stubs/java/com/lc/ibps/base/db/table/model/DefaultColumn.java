// Stand-in for the host platform: a table column bound to a Po property.
package com.lc.ibps.base.db.table.model;

import com.lc.ibps.base.framework.table.model.Column;

public class DefaultColumn implements Column {

	private final String name;
	private final String label;

	public DefaultColumn(String name, String fieldName, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
