/*
 * Domain service for tenant records. It wires DAOs and the repository into the base class and
 * makes the company code unique. It registers tenants in a waiting state, creates their admin user
 * along with them, and approves tenants singly or in batches. Deletion first checks each tenant
 * for schema creation in progress or child tenants, and the deleteInternal hook removes related
 * users and schema records before the tenant itself.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.persistence.dao.SaasTenantDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 * <pre>
 * 描述：租户账号管理 Domain 接口实现
 * </pre>
 */
public class SaasTenant extends AbstractDomain<String, SaasTenantPo> {

	private static final long serialVersionUID = -7521205120428860252L;

	private SaasTenantDao saasTenantDao;
	
	private SaasTenantQueryDao saasTenantQueryDao;
	
	private SaasTenantRepository saasTenantRepository;
	
	private SaasTenantSchema saasTenantSchema;
	
	private SaasTenantUser saasTenantUser;
	
	@Autowired
	public void setSaasTenantDao(SaasTenantDao saasTenantDao) {
		this.saasTenantDao = saasTenantDao;
	}
	
	@Autowired
	public void setSaasTenantQueryDao(SaasTenantQueryDao saasTenantQueryDao) {
		this.saasTenantQueryDao = saasTenantQueryDao;
	}
	
	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository = saasTenantRepository;
	}
	
	@Autowired
	public void setSaasTenantSchema(SaasTenantSchema saasTenantSchema) {
		this.saasTenantSchema = saasTenantSchema;
	}
	
	@Autowired
	public void setSaasTenantUser(SaasTenantUser saasTenantUser) {
		this.saasTenantUser = saasTenantUser;
	}

	@Override
	protected void init() {
		// Uniqueness of the company code is checked against existing tenants through the
		// repository.
		Column companyCodeColumn = new DefaultColumn("code", "code_", "公司编码");
		UniquePropertyValidation uniquePropertyValidation = new UniquePropertyValidation(this.getClass(),
				companyCodeColumn);
		this.getDao().uniquePropertyValidator().setValidation(uniquePropertyValidation);
		this.getDao().uniquePropertyValidator().setRepository(saasTenantRepository);
	}

	@Override
	public Class<SaasTenantPo> getPoClass() {
		return SaasTenantPo.class;
	}

	@Override
	protected IDao<String, SaasTenantPo> getInternalDao() {
		return saasTenantDao;
	}

	@Override
	protected IQueryDao<String, SaasTenantPo> getInternalQueryDao() {
		return saasTenantQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// The same cache name is used by SaasTenantDatasource.
		return "ibps.tenant";
	}
	
	/**
	 * 注册信息
	 * 
	 * @param p
	 */
	public void register(SaasTenantPo p) {
		// A registered tenant starts disabled, with approval and schema both WAIT. The admin
		// user's status is set to the approval WAIT value.
		p.setStatus(TenantStatus.DISABLED.getValue());
		p.setApproveStatus(TenantApproveStatus.WAIT.getValue());
		p.setSchemaStatus(TenantSchemaStatus.WAIT.getValue());
		if(BeanUtils.isNotEmpty(p.getAdminUser())){
			p.getAdminUser().setStatus(TenantApproveStatus.WAIT.getValue());
		}
		this.create(p);
	}

	@Override
	protected void createInternal(SaasTenantPo p) {
		// A tenant administrator may only create tenants that have a parent.
		if (TenantContext.isTenantAdmin() && StringUtil.isBlank(p.getParentId())) {
			throw new BaseException(StateEnum.ERROR_SAAS_PARENT.getCode(), StateEnum.ERROR_SAAS_PARENT.getText());
		}
		// The tenant is created first, and the admin user's tenantId is then taken from p.getId().
		super.createInternal(p);
		/**新增管理员信息*/
		if(BeanUtils.isNotEmpty(p.getAdminUser())){
			SaasTenantUserPo po = p.getAdminUser();
			po.setTenantId(p.getId());
			saasTenantUser.save(po);
		}
	}

	public void doApproveBatch(String approveStatus, String... ids){
		// Rejects a null or empty id list before any approval happens.
		if(BeanUtils.isEmpty(ids)){
			throw new BaseException(StateEnum.ERROR_SAAS_DATA.getCode(), StateEnum.ERROR_SAAS_DATA.getText());
		}
		
		for (String id : ids) {
			// Only id and approveStatus are filled in here, and doApprove loads the full record
			// before saving.
			SaasTenantPo saasTenantPo = new SaasTenantPo();
			saasTenantPo.setId(id);
			saasTenantPo.setApproveStatus(approveStatus);
			this.doApprove(saasTenantPo);
		}
	}
	
	
	public void doApprove(SaasTenantPo po){
		 /*1.加锁*/
		saasTenantRepository.setForUpdate();	
		/*2.获取查询实体*/
		SaasTenantPo saasTenantPo = saasTenantRepository.get(po.getId());
		/*3.解锁*/
		saasTenantRepository.removeForUpdate();
		// Only PASSED also sets the tenant to ENABLED. Any other approval status changes approval
		// alone and leaves status as stored.
		saasTenantPo.setApproveStatus(po.getApproveStatus());
		if(TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus())){//设置为启用
			saasTenantPo.setStatus(TenantStatus.ENABLED.getValue());
		}
		this.save(saasTenantPo);
	}
	
	/**
	 * 删除前校验租户是否正在建表或存在子租户
	 */
	public void deleteByIds(boolean removeSchema, String... ids){
		// All ids are checked before anything is thrown, so if any tenant is blocked none are
		// deleted. The message concatenates every reason, and state ends as the code of the last
		// failing check.
		StringBuilder message = new StringBuilder();
		int state = 500;
		for (String id : ids) {
			SaasTenantPo saasTenantPo = this.saasTenantRepository.get(id);
			if(BeanUtils.isNotEmpty(saasTenantPo) && TenantSchemaStatus.CREATING.getValue().equals(saasTenantPo.getSchemaStatus())){
				state=StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode();
				message.append(I18nUtil.getMessage("state."+StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode(), saasTenantPo.getName()));
			}
			List<SaasTenantPo> childrens = this.saasTenantRepository.findChildrens(id, null);
			if(BeanUtils.isNotEmpty(childrens)){
				state=StateEnum.ERROR_SUB_TENANT_UNDELETE_MUST_DELETES_SUB.getCode();
				message.append(I18nUtil.getMessage("state."+StateEnum.ERROR_SUB_TENANT_UNDELETE_MUST_DELETES_SUB.getCode(), saasTenantPo.getName()));
			}
		}
		if(message.length()>0){
			throw new NotRequiredI18nException(state, message.toString());
		}
		// When requested, schemas are dropped before the tenant records are deleted.
		if(removeSchema) saasTenantSchema.dropByTenantIds(ids);
		// Delegates to the inherited varargs deleteByIds.
		deleteByIds(ids);
	}
	
	@Override
	protected void deleteInternal(String id) {
		// The tenant's users and schema records are removed before the tenant row itself.
		saasTenantUser.deleteByTenantId(id);
		saasTenantSchema.deleteByTenantId(id);
		super.deleteInternal(id);
	}
}
