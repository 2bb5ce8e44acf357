/*
 * Keeps tenant schema records, one per tenant and provider pair, and starts or removes the storage
 * behind them. saveAndCreate checks every request against the tenant's status and any existing
 * record and gathers all errors before it writes anything. It then inserts or updates records and,
 * after the transaction commits, starts local creation or sends remote requests to a command
 * queue. removeByIds and deleteByTenantId only mark records as dropped; dropSchema deletes the
 * tenant's users and user relations and dispatches the drop, and dropByTenantIds collects record
 * ids per tenant for it.
 */
package com.lc.ibps.saas.domain;

import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.tx.TransactionHelper;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantBusinessSyncStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.message.util.CommandQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.CommandType;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaCreateEntity;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaDropEntity;
import com.lc.ibps.saas.base.db.tenant.utils.TenantSchemaDisrupterUtil;
import com.lc.ibps.saas.base.db.tenant.utils.TenantSchemaThreadUtil;
import com.lc.ibps.saas.persistence.dao.SaasTenantSchemaDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantSchemaQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;
import com.lc.ibps.saas.process.callback.LocalTenantSchemaCreateProcessCallback;
import com.lc.ibps.saas.process.callback.LocalTenantSchemaDropProcessCallback;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：saas_tenant_schema 处理实现类
 * </pre>
 */
@Service
public class SaasTenantSchema extends AbstractDomain<String,SaasTenantSchemaPo>{
	private static final long serialVersionUID = -4724041944808362119L;
	
	/**
	 * Chooses how schema work for the platform's own provider runs: "thread" (the default when the
	 * property is absent), "disrupter", or any other value, which falls back to the thread path.
	 */
	@Value("${db.tenant.schema.operation.type:thread}")
	private String schemaOperationType;
	private SaasTenantSchemaDao saasTenantSchemaDao;
	
	private SaasTenantSchemaQueryDao saasTenantSchemaQueryDao;
	
	private SaasTenantSchemaRepository saasTenantSchemaRepository;
	
	private SaasTenantUser saasTenantUser;

	private SaasTenantUserRel saasTenantUserRel;
	
	private SaasTenantRepository saasTenantRepository;
	
	@Autowired
	public void setSaasTenantSchemaDao(SaasTenantSchemaDao saasTenantSchemaDao) {
		this.saasTenantSchemaDao = saasTenantSchemaDao;
	}
	
	@Autowired
	public void setSaasTenantSchemaQueryDao(SaasTenantSchemaQueryDao saasTenantSchemaQueryDao) {
		this.saasTenantSchemaQueryDao = saasTenantSchemaQueryDao;
	}
	
	@Autowired
	public void setSaasTenantSchemaRepository(SaasTenantSchemaRepository saasTenantSchemaRepository) {
		this.saasTenantSchemaRepository = saasTenantSchemaRepository;
	}
	
	@Autowired
	public void setSaasTenantUser(SaasTenantUser saasTenantUser) {
		this.saasTenantUser = saasTenantUser;
	}
	
	@Autowired
	public void setSaasTenantUserRel(SaasTenantUserRel saasTenantUserRel) {
		this.saasTenantUserRel = saasTenantUserRel;
	}
	
	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository = saasTenantRepository;
	}
	
	/**
	 * Registers a uniqueness rule on the TENANT_ID_ and PROVIDER_ID_ pair with the DAO's
	 * validator, checked through the repository, so the validator rejects a second record for the
	 * same tenant and provider.
	 */
	@Override
	protected void init() {
		Column tenantIdColumn=new DefaultColumn("tenantId","TENANT_ID_","租户ID");
		Column providerIdColumn=new DefaultColumn("providerId","PROVIDER_ID_","服务ID");
		UniquePropertyValidation validation=new UniquePropertyValidation(this.getClass(),tenantIdColumn,providerIdColumn);
		getDao().uniquePropertyValidator().setValidation(validation);
		getDao().uniquePropertyValidator().setRepository(saasTenantSchemaRepository);
	}

	@Override
	public Class<SaasTenantSchemaPo> getPoClass() {
		return SaasTenantSchemaPo.class;
	}
	
	@Override
	protected IDao<String, SaasTenantSchemaPo> getInternalDao() {
		return saasTenantSchemaDao;
	}

	@Override
	protected IQueryDao<String, SaasTenantSchemaPo> getInternalQueryDao() {
		return saasTenantSchemaQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}

	@Override
	public String getShortCacheName() {
		return "ibps.tenant.short";
	}

	@Override
	public boolean isUpdateLogOpenning() {
		return false;
	}
	
	/**
	 * Each request names a tenant, a provider and a data source alias. Requests that pass
	 * validation become either new records or reset existing ones, and each also becomes a create
	 * entity, sorted into a local list or a remote list by provider.
	 */
	public void saveAndCreate(SchemaBuilderVo... schemaBuilderVos) {
		StringBuilder message = new StringBuilder();
		
		List<SaasTenantSchemaPo> datas = new ArrayList<>();
		List<SaasTenantSchemaPo> updateDatas = new ArrayList<>();
		ArrayList<SchemaCreateEntity> platformSchemaCreateEntitys = new ArrayList<>();
		ArrayList<SchemaCreateEntity> remoteSchemaCreateEntitys = new ArrayList<>();
		// Only the code of the last error seen survives; every branch that appends a message also
		// sets it, so the initial 500 is never thrown.
		int state = 500;
		String msg = "";
		
		for (SchemaBuilderVo schemaBuilderVo : schemaBuilderVos) {
			SaasTenantPo saasTenantPo = saasTenantRepository.get(schemaBuilderVo.getTenantId());
			if (BeanUtils.isEmpty(saasTenantPo)) {
				state = StateEnum.ERROR_TENANT_NOT_EXIST.getCode();
				msg = StringUtil.build(I18nUtil.getMessage("state." + StateEnum.ERROR_TENANT_NOT_EXIST.getCode(), schemaBuilderVo.getTenantId()), ";");
				// The contains check drops repeated messages: two requests for the same missing
				// tenant T1 build identical text, which is appended once.
				if (!message.toString().contains(msg))
					message.append(msg);
				continue;
			}
			String identify = saasTenantPo.getCode();
			//已启用并且审核通过
			if ((TenantStatus.ENABLED.getValue().equals(saasTenantPo.getStatus())) && TenantApproveStatus.PASSED.getValue().equalsIgnoreCase(saasTenantPo.getApproveStatus())) {
				// The read is wrapped in setForUpdate/removeForUpdate so the status check and the
				// later write work on a row fetched for update.
				saasTenantSchemaRepository.setForUpdate();
				SaasTenantSchemaPo po = saasTenantSchemaRepository.getByTenantProviderId(schemaBuilderVo.getTenantId(), schemaBuilderVo.getProviderId());
				saasTenantSchemaRepository.removeForUpdate();
				if (BeanUtils.isEmpty(po)) {
					po = new SaasTenantSchemaPo();
					po.setId(UniqueIdUtil.getId());
					po.setTenantId(schemaBuilderVo.getTenantId());
					// An alias of "Unknown", in any letter case, is stored as an empty string; any
					// other value is kept as given.
					String dsAlias = "Unknown".equalsIgnoreCase(schemaBuilderVo.getDsAlias()) ? "" : schemaBuilderVo.getDsAlias();
					po.setDsAlias(dsAlias);
					po.setProviderId(schemaBuilderVo.getProviderId());
					// A new record starts as CREATING with its business sync status WAIT, which
					// makes later calls for the same pair fail with the "creating" error.
					po.setSchemaStatus(TenantSchemaStatus.CREATING.getValue());
					po.setBusinessStatus(TenantBusinessSyncStatus.WAIT.getValue());
					datas.add(po);
				} else {
					//若存在租户空间，判断是否为创建中
					if (TenantSchemaStatus.CREATING.getValue().equalsIgnoreCase(po.getSchemaStatus())) {
						// A record that is still being created or already exists stops this
						// request; the error is recorded and no entity is built for it.
						state = StateEnum.ERROR_TENANT_SPACE_CREATING.getCode();
						msg = StringUtil.build(I18nUtil.getMessage("state." + StateEnum.ERROR_TENANT_SPACE_CREATING.getCode(), saasTenantPo.getName(), schemaBuilderVo.getProviderId()), ";");
						if (!message.toString().contains(msg))
							message.append(msg);
						continue;
					} else  if (TenantSchemaStatus.CREATED.getValue().equalsIgnoreCase(po.getSchemaStatus())) {
						state = StateEnum.ERROR_TENANT_SPACE_CREATED.getCode();
						msg = StringUtil.build(I18nUtil.getMessage("state." + StateEnum.ERROR_TENANT_SPACE_CREATED.getCode(), saasTenantPo.getName(), schemaBuilderVo.getProviderId()), ";");
						if (!message.toString().contains(msg))
							message.append(msg);
						continue;
					} else {//其他状态重新等待创建
						// Any other status, for example a dropped record, reuses the existing row
						// and its id, reset to WAIT, so the unique tenant and provider pair is not
						// violated by a second insert.
						po.setSchemaStatus(TenantSchemaStatus.WAIT.getValue());
						updateDatas.add(po);
					}
				}
				// The entity carries the current context, tenant, provider and tenant code;
				// schemaId in the operator parameters ties the later callback back to this
				// record's id.
				SchemaCreateEntity schemaCreateEntity = new SchemaCreateEntity(ContextUtil.getContextVo(), schemaBuilderVo.getTenantId(), schemaBuilderVo.getProviderId(), null, identify);
				schemaCreateEntity.setOperatorParamters(OperatorParamter.Builder.create()
						.add("tenantName", saasTenantPo.getName())
						.add("schemaId", po.getId())
						.build());
				
				//是平台保存源，否则为远程保存源
				if (TenantUtil.getProviderId().equalsIgnoreCase(schemaBuilderVo.getProviderId())) {
					// A provider id equal to the platform's own, ignoring case, is handled in this
					// process; every other provider is sent to the command queue.
					platformSchemaCreateEntitys.add(schemaCreateEntity);
				} else {
					remoteSchemaCreateEntitys.add(schemaCreateEntity);
				}
			} else {//未启用或未审核通过
				// A tenant that is not enabled or not approved adds an error; nothing follows in
				// the loop body, so no continue is needed.
				state = StateEnum.ERROR_TENANT_UNREVIEWED_NOT_ENABLED.getCode();
				msg = StringUtil.build(I18nUtil.getMessage("state." + StateEnum.ERROR_TENANT_UNREVIEWED_NOT_ENABLED.getCode(), saasTenantPo.getName()), ";");
				if (!message.toString().contains(msg))
					message.append(msg);
			}
		}
		
		// Throwing here, before createBatch and updateBatch, means one bad request in a batch
		// leaves every record unwritten.
		if (message.length() > 0)
			throw new NotRequiredI18nException(state, message.toString());
		
		//新增
		if (BeanUtils.isNotEmpty(datas))
			createBatch(datas);
		
		//修改
		if (BeanUtils.isNotEmpty(updateDatas))
			updateBatch(updateDatas);
			
		// Deferred until commit so the creation work only starts after the records it refers to
		// are committed, and never starts if the transaction rolls back.
		TransactionHelper.doAfterCommit(status -> {
	        //创建租户存储库
			for (SchemaCreateEntity platformSchemaCreateEntity : platformSchemaCreateEntitys) {
				if ("thread".equalsIgnoreCase(this.schemaOperationType)) {
					TenantSchemaThreadUtil.create(platformSchemaCreateEntity, new LocalTenantSchemaCreateProcessCallback());
				} else if ("disrupter".equalsIgnoreCase(this.schemaOperationType)) {
					TenantSchemaDisrupterUtil.create(platformSchemaCreateEntity, new LocalTenantSchemaCreateProcessCallback());
				} else {//默认使用thread
					TenantSchemaThreadUtil.create(platformSchemaCreateEntity, new LocalTenantSchemaCreateProcessCallback());
				}
			}
			if (BeanUtils.isNotEmpty(remoteSchemaCreateEntitys)) {
				// Remote entities go out as one message with empty variables; dropSchema sends the
				// same command type with action set to drop.
				CommandQueueProductorUtil.send(CommandType.TENANTSCHEMA.name(), remoteSchemaCreateEntitys, Maps.newHashMap());
			}
        });
	}
	
	/**
	 * Only marks records as DROPED; it starts no storage drop. Unknown ids are skipped, and a
	 * single CREATING record stops the whole call before anything is updated. Messages here are
	 * not deduplicated or separated by ";".
	 */
	public void removeByIds(String... ids) {
		StringBuilder message = new StringBuilder();
		List<SaasTenantSchemaPo> datas = new ArrayList<>();
		int state = 500;
		for (String id : ids) {
			saasTenantSchemaRepository.setForUpdate();
			SaasTenantSchemaPo saasTenantSchemaPo = saasTenantSchemaRepository.get(id);
			saasTenantSchemaRepository.removeForUpdate();
			if (BeanUtils.isEmpty(saasTenantSchemaPo))
				continue;
			if (TenantSchemaStatus.CREATING.getValue().equals(saasTenantSchemaPo.getSchemaStatus())) {
				// The record's name is used in the message when present, otherwise its provider
				// id.
				String name = saasTenantSchemaPo.getName();
				if (StringUtil.isBlank(name))
					name = saasTenantSchemaPo.getProviderId();
				state = StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode();
				message.append(I18nUtil.getMessage("state." + StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode(), name));
			}
			saasTenantSchemaPo.setSchemaStatus(TenantSchemaStatus.DROPED.getValue());
			datas.add(saasTenantSchemaPo);
		}
		if (message.length() > 0)
			throw new NotRequiredI18nException(state, message.toString());
		updateBatch(datas);
	}
	
	/**
	 * Builds a drop entity per record and runs the drops right away, not after commit, unlike
	 * saveAndCreate. Unknown ids are skipped. A CREATING record still gets an entity, but its
	 * error makes the call throw before any drop starts.
	 */
	public void dropSchema(String... ids) {
		StringBuilder message = new StringBuilder();
		ArrayList<SchemaDropEntity> platformSchemaDropEntitys = new ArrayList<>();
		ArrayList<SchemaDropEntity> remoteSchemaDropEntitys = new ArrayList<>();
		int state = 500;
		for (String id : ids) {
			
			SaasTenantSchemaPo saasTenantSchemaPo = saasTenantSchemaRepository.get(id);
			if (BeanUtils.isEmpty(saasTenantSchemaPo))
				continue;
			if (TenantSchemaStatus.CREATING.getValue().equals(saasTenantSchemaPo.getSchemaStatus())) {
				String name = saasTenantSchemaPo.getName();
				if (StringUtil.isBlank(name))
					name = saasTenantSchemaPo.getProviderId();
				state = StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode();
				message.append(I18nUtil.getMessage("state." + StateEnum.ERROR_SAAS_CREATING_UNDELETE.getCode(), name));
			}
			// A record whose tenant no longer exists adds an error and gets no entity, since the
			// tenant name is needed for the operator parameters.
			SaasTenantPo saasTenantPo = this.saasTenantRepository.get(saasTenantSchemaPo.getTenantId());
			if (BeanUtils.isEmpty(saasTenantPo)) {
				state = StateEnum.ERROR_TENANT_NOT_EXIST.getCode();
				message.append(I18nUtil.getMessage("state." + StateEnum.ERROR_TENANT_NOT_EXIST.getCode(), saasTenantSchemaPo.getTenantId()));
				continue;
			}
			// The entity takes the data source alias and schema stored on the record, so the drop
			// targets what was recorded rather than what the request names.
			SchemaDropEntity schemaDropEntity = new SchemaDropEntity(ContextUtil.getContextVo(), saasTenantSchemaPo.getTenantId(), saasTenantSchemaPo.getProviderId(), null, saasTenantSchemaPo.getDsAlias(), saasTenantSchemaPo.getSchema());
			schemaDropEntity.setOperatorParamters(OperatorParamter.Builder.create()
					.add("tenantName", saasTenantPo.getName())
					.add("schemaId", saasTenantSchemaPo.getId())
					.build());
			//是平台保存源，否则为远程保存源
			if (TenantUtil.getProviderId().equalsIgnoreCase(saasTenantSchemaPo.getProviderId())) {
				platformSchemaDropEntitys.add(schemaDropEntity);
			} else {
				remoteSchemaDropEntitys.add(schemaDropEntity);
			}
		}
		
		if (message.length() > 0)
			throw new NotRequiredI18nException(state, message.toString());
		
		if (BeanUtils.isNotEmpty(platformSchemaDropEntitys)) {
			for (SchemaDropEntity platformSchemaDropEntity : platformSchemaDropEntitys) {
				// Tenant users and user relations are deleted before each local drop is started,
				// once per local entity; a tenant with several local records is cleaned more than
				// once.
				removeLocal(platformSchemaDropEntity.getTenantId());
				if ("thread".equalsIgnoreCase(this.schemaOperationType)) {
					TenantSchemaThreadUtil.drop(platformSchemaDropEntity, new LocalTenantSchemaDropProcessCallback());
				} else if ("disrupter".equalsIgnoreCase(this.schemaOperationType)) {
					TenantSchemaDisrupterUtil.drop(platformSchemaDropEntity, new LocalTenantSchemaDropProcessCallback());
				} else {//默认thread
					TenantSchemaThreadUtil.drop(platformSchemaDropEntity, new LocalTenantSchemaDropProcessCallback());
				}
			}
		}
		if (BeanUtils.isNotEmpty(remoteSchemaDropEntitys)) {
			// The action variable set to drop is what separates this message from the create
			// message sent with the same command type.
			Map<String, Object> vars = new HashMap<>();
			vars.put("action", "drop");
			CommandQueueProductorUtil.send(CommandType.TENANTSCHEMA.name(), remoteSchemaDropEntitys, vars);
		}
	}
	
	/**
	 * Deletes the tenant's user rows and user relation rows through the two injected domain
	 * services; the storage itself is left to the drop call.
	 */
	private void removeLocal(String tenantId) {
		//删除租户内用户表
		this.saasTenantUser.deleteByTenantId(tenantId);
		//删除租户用户关系表
		this.saasTenantUserRel.deleteByTenantId(tenantId);
	}
	
	/**
	 * Marks every record of the tenant as DROPED without checking for CREATING and without
	 * starting any storage drop; a tenant with no records changes nothing.
	 */
	public void deleteByTenantId(String tenantId) {
		saasTenantSchemaRepository.setForUpdate();
		List<SaasTenantSchemaPo> pos = saasTenantSchemaRepository.findByTenantId(tenantId);
		saasTenantSchemaRepository.removeForUpdate();
		if (BeanUtils.isNotEmpty(pos)) {
			for (SaasTenantSchemaPo po : pos) {
				po.setSchemaStatus(TenantSchemaStatus.DROPED.getValue());
			}
			updateBatch(pos);
		}
	}

	/**
	 * Gathers the record ids of all given tenants and passes them to dropSchema as one batch, so
	 * one failing record stops the drop for every tenant given.
	 */
	public void dropByTenantIds(String... tenantIds) {
		// A null or empty argument returns at once.
		if (BeanUtils.isEmpty(tenantIds)){
			return;
		}
		List<String> poIds = new ArrayList<String>();
		for (String tenantId : tenantIds) {
			saasTenantSchemaRepository.setForUpdate();
			List<SaasTenantSchemaPo> pos = saasTenantSchemaRepository.findByTenantId(tenantId);
			saasTenantSchemaRepository.removeForUpdate();
			if (BeanUtils.isNotEmpty(pos)) {
				for (SaasTenantSchemaPo po : pos) {
					poIds.add(po.getId());
				}
			}
		}
		// If no tenant has any record, the method returns without calling dropSchema.
		if (BeanUtils.isEmpty(poIds)){
			return;
		}
		dropSchema(poIds.toArray(new String[]{}));
	}
	
}
