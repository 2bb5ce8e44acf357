// Stand-in for the host platform: unique-property validation of a domain's Po against the other rows.
package com.lc.ibps.base.framework.validation.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.framework.table.model.Column;

public class UniquePropertyValidation {

	private final Class<?> domainClass;
	private final Column[] columns;

	public UniquePropertyValidation(Class<?> domainClass, Column... columns) {
		this.domainClass = domainClass;
		this.columns = columns;
	}

	/** Rejects a Po whose column properties all equal those of another row with another id. */
	public void validate(Object po, List<?> rows) {
		BeanWrapperImpl p = new BeanWrapperImpl(po);
		for (Object row : rows) {
			BeanWrapperImpl r = new BeanWrapperImpl(row);
			if (Objects.equals(p.getPropertyValue("id"), r.getPropertyValue("id"))) {
				continue;
			}
			boolean same = true;
			List<String> labels = new ArrayList<>();
			for (Column column : columns) {
				same &= Objects.equals(p.getPropertyValue(column.getName()), r.getPropertyValue(column.getName()));
				labels.add(column.getLabel());
			}
			if (same) {
				throw new BaseException(500, String.format("%s: %s already exists", domainClass.getSimpleName(), labels));
			}
		}
	}

	/** The DAO's unique-property validator: the validation and the repository whose rows it is checked against. */
	public static class Validator {
		private UniquePropertyValidation validation;
		private IRepository<?, ?, ?> repository;

		public void setValidation(UniquePropertyValidation validation) {
			this.validation = validation;
		}

		public void setRepository(IRepository<?, ?, ?> repository) {
			this.repository = repository;
		}

		public void validate(Object po) {
			if (validation != null && repository != null) {
				validation.validate(po, repository.findAll());
			}
		}
	}
}
