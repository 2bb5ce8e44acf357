// Stand-in for the host platform: the MyBatis write DAO; statements are <namespace>.<key>.
package com.lc.ibps.base.db.ddd.dao;

import java.io.Serializable;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;

public abstract class MyBatisDaoImpl<PK extends Serializable, P> implements IDao<PK, P>, Serializable {
	private static final long serialVersionUID = 1L;

	private transient SqlSessionTemplate sqlSessionTemplate;

	private final UniquePropertyValidation.Validator uniquePropertyValidator = new UniquePropertyValidation.Validator();

	@Autowired
	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	public abstract String getNamespace();

	@Override
	public void create(P p) {
		sqlSessionTemplate.insert(getNamespace() + ".create", p);
	}

	@Override
	public void update(P p) {
		sqlSessionTemplate.update(getNamespace() + ".update", p);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(getNamespace() + ".delete", id);
	}

	@Override
	public void deleteByKey(String statementKey, Object params) {
		sqlSessionTemplate.delete(getNamespace() + "." + statementKey, params);
	}

	@Override
	public UniquePropertyValidation.Validator uniquePropertyValidator() {
		return uniquePropertyValidator;
	}
}
