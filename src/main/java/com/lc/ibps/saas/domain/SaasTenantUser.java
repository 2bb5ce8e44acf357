/*
 * Domain service for tenant user rows that connects the generic AbstractDomain to its write and
 * query DAOs and to the ibps.tenant cache. Passwords are hashed with SHA-256 on create when one is
 * present, and always on updatePassword. Each hash is stored together with a data check hashed
 * from the account, the plain password and the super flag.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 * <pre>
 * 描述：租户用户 Domain 接口实现
 * </pre>
 */
public class SaasTenantUser extends AbstractDomain<String, SaasTenantUserPo> {

	private static final long serialVersionUID = 3198047165281529367L;

	private SaasTenantUserDao saasTenantUserDao;

	private SaasTenantUserQueryDao saasTenantUserQueryDao;

	@Autowired
	public void setSaasTenantUserDao(SaasTenantUserDao saasTenantUserDao) {
		this.saasTenantUserDao = saasTenantUserDao;
	}

	@Autowired
	public void setSaasTenantUserQueryDao(SaasTenantUserQueryDao saasTenantUserQueryDao) {
		this.saasTenantUserQueryDao = saasTenantUserQueryDao;
	}

	@Override
	public Class<SaasTenantUserPo> getPoClass() {
		return SaasTenantUserPo.class;
	}

	@Override
	protected IDao<String, SaasTenantUserPo> getInternalDao() {
		return saasTenantUserDao;
	}

	@Override
	protected IQueryDao<String, SaasTenantUserPo> getInternalQueryDao() {
		return saasTenantUserQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The same cache name is returned by SaasTenantUserRel.
		return "ibps.tenant";
	}

	/**
	 * 新增用户时保存加密后的密码
	 */
	@Override
	protected void createInternal(SaasTenantUserPo po) {
		// A blank or null password skips hashing, and the user is stored with that value as given.
		if (StringUtil.isNotBlank(po.getPassword())) {
			encryptPassword(po);
		}
		super.createInternal(po);
	}

	/**
	 * 修改密码（po中为明文密码）
	 * 
	 * @param po
	 */
	public void updatePassword(SaasTenantUserPo po) {
		// Expects plain text; passing an already hashed value hashes it again.
		encryptPassword(po);
		this.update(po);
	}

	private void encryptPassword(SaasTenantUserPo po) {
		// The plain value is kept in a local variable because the data check below needs it after
		// the field has been overwritten.
		String password = po.getPassword();
		po.setPassword(EncryptUtil.encryptSha256(password));
		// The data check is the SHA-256 of StringUtil.build over the account, the plain password
		// and the super flag. If any of these changes later without this method running again, the
		// stored check no longer matches them.
		po.setDataCheck(EncryptUtil.encryptSha256(StringUtil.build(po.getAccount(), password, po.getIsSuper())));
	}

	/**
	 * 删除租户下的用户
	 * 
	 * @param tenantId
	 */
	public void deleteByTenantId(String tenantId) {
		// Deletes through the DAO's named statement deleteByTenantId, with the tenant id as the
		// only parameter.
		saasTenantUserDao.deleteByKey("deleteByTenantId", tenantId);
	}
}
