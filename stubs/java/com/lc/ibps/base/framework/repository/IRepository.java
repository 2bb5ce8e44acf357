// Stand-in for the host platform: the read side of a domain.
package com.lc.ibps.base.framework.repository;

import java.io.Serializable;
import java.util.List;

public interface IRepository<PK extends Serializable, P, D> {

	P get(PK id);

	List<P> findAll();

	List<P> findByIds(List<PK> ids);

	void setForUpdate();

	void removeForUpdate();

	void setSkipCache();

	void removeSkipCache();

	void evict(PK id);
}
