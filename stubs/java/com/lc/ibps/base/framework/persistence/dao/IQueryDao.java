// Stand-in for the host platform: the read side of a DAO.
package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IQueryDao<PK extends Serializable, P> {

	P get(PK id);

	List<P> findAll();

	List<P> findByIds(List<PK> ids);

	P getByKey(String statementKey, Object param);

	List<P> findByKey(String statementKey, Object param);

	Integer countByKey(String statementKey, Object param);

	/** Statement parameters: b().a(name, value).p(). */
	class ParamBuilder {
		private final Map<String, Object> params = new HashMap<>();

		public ParamBuilder a(String name, Object value) {
			params.put(name, value);
			return this;
		}

		public Map<String, Object> p() {
			return params;
		}
	}
}
