// Stand-in for the host platform: the domain base (create, update, save, delete through the DAO).
// The stand-in has no cache: evict has nothing to drop.
package com.lc.ibps.base.framework.domain;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.InitializingBean;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

public abstract class AbstractDomain<PK extends Serializable, P> implements Serializable, InitializingBean {
	private static final long serialVersionUID = 1L;

	private final transient ThreadLocal<Boolean> skipValidation = new ThreadLocal<>();

	public abstract Class<P> getPoClass();

	protected abstract IDao<PK, P> getInternalDao();

	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	public String getInternalCacheName() {
		return getPoClass().getName();
	}

	public String getShortCacheName() {
		return getInternalCacheName();
	}

	public boolean isUpdateLogOpenning() {
		return true;
	}

	/** Called once after injection. */
	protected void init() {
	}

	@Override
	public void afterPropertiesSet() {
		init();
	}

	protected IDao<PK, P> getDao() {
		return getInternalDao();
	}

	@SuppressWarnings("unchecked")
	private PK getId(P p) {
		return (PK) new BeanWrapperImpl(p).getPropertyValue("id");
	}

	/** Skips the unique-property validation of this thread's next create or update. */
	public void setSkipValidation() {
		skipValidation.set(true);
	}

	private void validate(P p) {
		if (skipValidation.get() == null) {
			getDao().uniquePropertyValidator().validate(p);
		}
		skipValidation.remove();
	}

	public void create(P p) {
		if (BeanUtils.isEmpty(getId(p))) {
			new BeanWrapperImpl(p).setPropertyValue("id", UniqueIdUtil.getId());
		}
		validate(p);
		createInternal(p);
	}

	protected void createInternal(P p) {
		getInternalDao().create(p);
	}

	public void update(P p) {
		validate(p);
		getInternalDao().update(p);
	}

	public void save(P p) {
		PK id = getId(p);
		if (BeanUtils.isEmpty(id) || getInternalQueryDao().get(id) == null) {
			create(p);
		} else {
			update(p);
		}
	}

	public void createBatch(List<P> list) {
		for (P p : list) {
			create(p);
		}
	}

	public void updateBatch(List<P> list) {
		for (P p : list) {
			update(p);
		}
	}

	public void delete(PK id) {
		deleteInternal(id);
	}

	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		for (PK id : ids) {
			deleteInternal(id);
		}
	}

	protected void deleteInternal(PK id) {
		getInternalDao().delete(id);
	}

	public void evict(PK id) {
	}

	public void evict(PK id, boolean all, String tenantId) {
	}
}
