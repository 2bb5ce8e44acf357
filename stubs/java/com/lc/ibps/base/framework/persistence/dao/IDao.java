// Stand-in for the host platform: the write side of a DAO.
package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;

import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;

public interface IDao<PK extends Serializable, P> {

	void create(P p);

	void update(P p);

	void delete(PK id);

	void deleteByKey(String statementKey, Object params);

	UniquePropertyValidation.Validator uniquePropertyValidator();
}
