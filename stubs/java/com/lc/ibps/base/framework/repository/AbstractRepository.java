// Stand-in for the host platform: the repository base; every Po it returns goes through getInternal.
// The stand-in has no cache and no locking: the flag and evict calls have nothing to keep or drop.
package com.lc.ibps.base.framework.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

public abstract class AbstractRepository<PK extends Serializable, P, D> implements IRepository<PK, P, D> {

	public abstract Class<P> getPoClass();

	protected abstract IQueryDao<PK, P> getQueryDao();

	public String getInternalCacheName() {
		return getPoClass().getName();
	}

	public String getShortCacheName() {
		return getInternalCacheName();
	}

	/** Completes a Po read from the store. */
	protected void getInternal(P po) {
	}

	private List<P> internal(List<P> list) {
		List<P> result = new ArrayList<>();
		if (list != null) {
			for (P po : list) {
				getInternal(po);
				result.add(po);
			}
		}
		return result;
	}

	@Override
	public P get(PK id) {
		P po = id == null ? null : getQueryDao().get(id);
		if (po != null) {
			getInternal(po);
		}
		return po;
	}

	@Override
	public List<P> findAll() {
		return internal(getQueryDao().findAll());
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		return internal(getQueryDao().findByIds(ids));
	}

	protected List<P> findByKey(String statementKey, String idsStatementKey, Object param) {
		return internal(getQueryDao().findByKey(statementKey, param));
	}

	@SuppressWarnings("unchecked")
	protected P transferPo(P po) {
		return po == null ? null : get((PK) new BeanWrapperImpl(po).getPropertyValue("id"));
	}

	protected IQueryDao.ParamBuilder b() {
		return new IQueryDao.ParamBuilder();
	}

	@Override
	public void setForUpdate() {
	}

	@Override
	public void removeForUpdate() {
	}

	@Override
	public void setSkipCache() {
	}

	@Override
	public void removeSkipCache() {
	}

	@Override
	public void evict(PK id) {
	}

	public void evict(PK id, boolean all, String tenantId) {
	}
}
