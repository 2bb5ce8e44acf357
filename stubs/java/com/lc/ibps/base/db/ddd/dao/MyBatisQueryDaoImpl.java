// Stand-in for the host platform: the MyBatis query DAO; statements are <namespace>.<key>.
package com.lc.ibps.base.db.ddd.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

public abstract class MyBatisQueryDaoImpl<PK extends Serializable, P> implements IQueryDao<PK, P>, Serializable {
	private static final long serialVersionUID = 1L;

	private transient SqlSessionTemplate sqlSessionTemplate;

	@Autowired
	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	public abstract String getNamespace();

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public P get(PK id) {
		return sqlSessionTemplate.selectOne(getNamespace() + ".get", id);
	}

	@Override
	public List<P> findAll() {
		return sqlSessionTemplate.selectList(getNamespace() + ".findAll");
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		return ids.isEmpty() ? new ArrayList<>() : sqlSessionTemplate.selectList(getNamespace() + ".findByIds", b().a("ids", ids).p());
	}

	@Override
	public P getByKey(String statementKey, Object param) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + statementKey, param);
	}

	@Override
	public List<P> findByKey(String statementKey, Object param) {
		return sqlSessionTemplate.selectList(getNamespace() + "." + statementKey, param);
	}

	@Override
	public Integer countByKey(String statementKey, Object param) {
		return sqlSessionTemplate.selectOne(getNamespace() + "." + statementKey, param);
	}
}
