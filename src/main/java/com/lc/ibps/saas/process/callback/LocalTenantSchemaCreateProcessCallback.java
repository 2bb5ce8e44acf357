/*
 * Tracks a tenant schema through its creation. run marks the record named by the "schemaId"
 * operator parameter as CREATING and creates or resets a second record for the OAuth server
 * provider. success marks each result's record CREATED, copies the "init" resources and their role
 * links into the tenant's data source, creates Elasticsearch indexes and the desktop layout, then
 * sends a message. error marks the main record FAILED with the stack trace, deletes the provider
 * record and sends a failure message. Writes for the tenant run while TenantContext forces that
 * tenant, and the forced tenant and data source are cleared in finally blocks.
 */
package com.lc.ibps.saas.process.callback;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.auth.repository.AuthApiInvokeRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanCopier;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.common.desktop.domain.DesktopColumn;
import com.lc.ibps.common.log.persistence.entity.DataLogPo;
import com.lc.ibps.common.log.persistence.entity.LogPo;
import com.lc.ibps.common.log.repository.DataLogRepository;
import com.lc.ibps.common.log.repository.LogRepository;
import com.lc.ibps.elasticsearch.utils.ElasticsearchUtil;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;
import com.lc.ibps.saas.base.db.tenant.entity.SchemaResultEntity;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaCreateProcessCallback;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaCreateEntity;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.message.BaseCallback;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 描述：创建租户空间成功的回调操作
 * </pre>
 */
public class LocalTenantSchemaCreateProcessCallback extends BaseTenantSchemaCreateProcessCallback {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(LocalTenantSchemaCreateProcessCallback.class);

	/**
	 * 消息回调接口
	 */
	private BaseCallback baseCallback = new BaseCallback();

	/**
	 * 发送日志消息
	 * @param tenantName
	 * @param content
	 * @param msg
	 */
	protected void send(String tenantName, String content, String msg) {
		// The subject holds the tenant name, the operation type from getType() and the outcome
		// text passed in as msg, such as "成功" or "失败"; content becomes the message body.
		String subject = "租户【%s】空间操作【%s】%s";
		subject = String.format(subject, tenantName, getType(), msg);
		baseCallback.send(content, subject);
	}

	@Override
	public void run(SchemaCreateEntity param) {
		// The parent's run executes before the local records change status.
		super.run(param);

		SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
		// Lock mode is on only around the single read and is removed at once, so later queries on
		// the same repository bean do not run in lock mode.
		saasTenantSchemaRepository.setForUpdate();// 设置为锁定模式
		SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.get(//租户空间（内置认证）认证
				OperatorParamter.Builder.create()
				.get("schemaId", param.getOperatorParamters())
		);
		saasTenantSchemaRepository.removeForUpdate();// 去除了锁定模式

		// The cause is emptied so that text from an earlier failed attempt does not stay on a
		// record that is now CREATING.
		tenantSchemaPo.setSchemaStatus(TenantSchemaStatus.CREATING.getValue());// 空间创建中
		// The schema type comes from "db.tenant.schema.type", defaulting to "ds"; success later
		// reads the same property to choose how ids are rebuilt.
		String schemaType = AppUtil.getProperty("db.tenant.schema.type", "ds");
		tenantSchemaPo.setSchemaType(schemaType);
		tenantSchemaPo.setCause("");
		SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
		saasTenantSchema.update(tenantSchemaPo);// 更新租户的信息

		// Each tenant keeps a second schema record keyed by tenant id and this OAuth server
		// provider id, which defaults to "ibps-oauthserver-provider".
		String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
		saasTenantSchemaRepository.setForUpdate();// 设置为锁定模式
		SaasTenantSchemaPo saasTenantSchemaPo = saasTenantSchemaRepository.getByTenantProviderId(tenantSchemaPo.getTenantId(), oauthProviderId);
		saasTenantSchemaRepository.removeForUpdate();// 去除了锁定模式

		// With no provider record yet, the main record is copied, so it inherits CREATING and the
		// schema type, and then gets a new unique id and the provider id; an existing record has
		// only its status reset.
		if(BeanUtils.isEmpty(saasTenantSchemaPo)){
			saasTenantSchemaPo = BeanCopier.copy(tenantSchemaPo);
			saasTenantSchemaPo.setId(UniqueIdUtil.getId());
			saasTenantSchemaPo.setProviderId(oauthProviderId);
		}else {
			saasTenantSchemaPo.setSchemaStatus(TenantSchemaStatus.CREATING.getValue());
		}
		saasTenantSchemaPo.setCause("");
		saasTenantSchema.save(saasTenantSchemaPo);// 保存租户认证（内置认证）认证的认证信息
	}

	/**
	 * 当创建成功时调用(会有多个数据源)
	 */
	@Override
	public void success(SchemaCreateEntity param, List<SchemaResultEntity> result) {
		super.success(param, result);

		//当前配置的数据源
		String schemaType = AppUtil.getProperty("db.tenant.schema.type", "ds");
		// Each result names a tenant and provider, and the matching record gets CREATED, the
		// schema type, and the data source alias and schema that the result reports.
		for (SchemaResultEntity entity : result) {
			String dsAlias = entity.getDsAlias();
			String schema = entity.getSchema();

			// 修改租户空间的状态
			SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
			saasTenantSchemaRepository.setForUpdate();// 设置为锁定模式
			SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.getByTenantProviderId(entity.getTenantId(), entity.getProviderId());//按照租户id和providerId查询
			saasTenantSchemaRepository.removeForUpdate();// 去除了锁定模式

			tenantSchemaPo.setSchemaStatus(TenantSchemaStatus.CREATED.getValue());
			tenantSchemaPo.setSchemaType(schemaType);
			tenantSchemaPo.setDsAlias(dsAlias);
			tenantSchemaPo.setSchema(schema);//  "分库，则为数据源地址。分表，则为schema名字",
			SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
			saasTenantSchema.update(tenantSchemaPo);// 更新租户的信息
		}

		// 写入资源的数据，分为内置认证和认证，这是内置认证的初始化资源数据
		ResourcesRepository resourcesRepository = AppUtil.getBean(ResourcesRepository.class);
		Resources resources = AppUtil.getBean(Resources.class);
		RoleResourceRepository roleResourceRepository = AppUtil.getBean(RoleResourceRepository.class);
		RoleResource roleResource = AppUtil.getBean(RoleResource.class);
		for (SchemaResultEntity entity : result) {
			// Initial resources are written only for results whose provider id equals
			// TenantUtil.getProviderId(), ignoring case.
			if (TenantUtil.getProviderId().equalsIgnoreCase(entity.getProviderId())) {
				// 获取系统资源数据
				List<ResourcesPo> resourcesPos = resourcesRepository.findByTenantType("init");
				List<RoleResourcePo> roleResList = null;
				if (BeanUtils.isNotEmpty(resourcesPos)) {
					List<String> resIds = new ArrayList<>();

					for (ResourcesPo resourcesPo : resourcesPos) {
						resIds.add(resourcesPo.getId());
					}

					roleResList = roleResourceRepository.findByPcResIds(resIds);
				}

				try {
					// If no real alias is found for the tenant, the data source is left as it was.
					TenantContext.forceTenantObject(TenantQueryUtil.get(entity.getTenantId()));
					String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(entity.getTenantId(), TenantUtil.getProviderId());//内置认证、认真（通用）
					if (StringUtil.isNotBlank(dsAlias)) {
						DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
					}

					// 写入数据的重组，因为id必须要保持唯一性
					if (BeanUtils.isNotEmpty(resourcesPos)) {
						// In "table" mode, ids are built from the tenant id and the old value so
						// they stay unique; paths get the same prefix on each part. For tenant
						// "t1" and path "1.10.", the loop yields "t11.t110." and the trim gives
						// "t11.t110". In other modes the rows are inserted with their ids
						// unchanged.
						if ("table".equalsIgnoreCase(schemaType)) {
							for (ResourcesPo resourcesPo : resourcesPos) {
								// The original id is kept because the next line replaces it, and
								// role links are matched against the old value.
								String oresId = resourcesPo.getId();
								resourcesPo.setId(StringUtil.build(entity.getTenantId(), resourcesPo.getId()));
								resourcesPo.setTenantId(entity.getTenantId());
								// A parent id that StringValidator.isZeroEmpty rejects stays as it
								// is, while any other parent id is rebuilt like the resource id.
								if (!StringValidator.isZeroEmpty(resourcesPo.getParentId())) {
									resourcesPo.setParentId(StringUtil.build(entity.getTenantId(), resourcesPo.getParentId()));
								}
								String path = resourcesPo.getPath();
								if (!StringValidator.isZeroEmpty(path)) {
									String[] pathArray = path.split("\\.");
									StringBuilder pathBuilder = new StringBuilder();
									for (String pathItem : pathArray) {
										if (StringUtil.isNotBlank(pathItem)) {
											pathBuilder.append(entity.getTenantId()).append(pathItem).append(".");
										}
									}
									// Drops the "." that the loop appends after the last path
									// part.
									pathBuilder.setLength(pathBuilder.length() - 1);
									resourcesPo.setPath(pathBuilder.toString());// 对路径也做重构处理
								}
								resourcesPo.setSystemId(StringUtil.build(entity.getTenantId(), resourcesPo.getSystemId()));

								// 角色资源
								if (BeanUtils.isNotEmpty(roleResList)) {
									// Every role link whose resId equals this resource's old id
									// gets a new unique id, the rebuilt resource id, and role and
									// system ids rebuilt with the tenant id. Links that match no
									// resource are inserted unchanged.
									for (RoleResourcePo roleRes : roleResList) {
										if (oresId.equals(roleRes.getResId())) {
											roleRes.setId(UniqueIdUtil.getId());
											roleRes.setResId(resourcesPo.getId());
											roleRes.setRoleId(StringUtil.build(entity.getTenantId(), roleRes.getRoleId()));
											roleRes.setSystemId(StringUtil.build(entity.getTenantId(), roleRes.getSystemId()));
										}
									}
								}
							}
						}
						// The batches are written into the tenant's data source, which was
						// selected above.
						resources.createBatch(resourcesPos);

						if (BeanUtils.isNotEmpty(roleResList)) {
							roleResource.createBatch(roleResList);
						}

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Writing resource datas into tenant<{}> finished!", entity.getTenantId(), entity.getSchema());
						}
					}
				} catch (Exception e) {
					// Any failure is rethrown as BaseException, and the finally block resets the
					// data source and tenant context either way.
					throw new BaseException(e);
				} finally {
					DbContextHolder.clearDataSource();
					TenantContext.clearForceTenantObject();
				}
			}
		}
		// 创建Elasticsearch的索引
		createElasticsearchIndex(param.getTenantId());

		// 初始化桌面栏布局
		initDesktopColumn(param.getTenantId());

		// The tenant name is read from the first result's operator parameters, so result needs at
		// least one entry here.
		String tenantName = OperatorParamter.Builder.create()
				.get("tenantName", result.get(0).getOperatorParamters());

		// 发送日志消息
		send(tenantName, "", "成功");
	}

	/**
	 * 初始化桌面栏布局
	 */
	private void initDesktopColumn(String tenantId) {
		try {
			// The tenant is forced so that the desktop columns are set up for the new tenant; the
			// context is cleared in finally.
			TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));

			DesktopColumn deskCol = AppUtil.getBean(DesktopColumn.class);
			deskCol.initDesktopColumn(false);
		} catch(Exception ignore) {
			LOGGER.error("Init desktop column failed", ignore);
		} finally {
			TenantContext.clearForceTenantObject();
		}
	}

	/**
	 * 创建Elasticsearch的索引
	 */
	private void createElasticsearchIndex(String tenantId) {
		try {
			TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));

			// Each of the three indexes is created only when its property is set to true; all
			// three default to false.
			if(AppUtil.getProperty("elasticsearch.com.lc.ibps.auth.repository.impl.AuthApiInvokeRepositoryImpl.query.enabled", Boolean.class, false)) {
				// API日志
				createApiLogElasticsearchIndex();
			}

			if(AppUtil.getProperty("elasticsearch.com.lc.ibps.common.log.repository.impl.LogRepositoryImpl.query.enabled", Boolean.class, false)) {
				// 系统日志
				createLogElasticsearchIndex();
			}

			// 数据日志
			if(AppUtil.getProperty("elasticsearch.com.lc.ibps.common.log.repository.impl.DataLogRepositoryImpl.query.enabled", Boolean.class, false)) {
				createDataLogElasticsearchIndex();
			}
		} catch(Exception ignore) {
			LOGGER.error("Create index failed", ignore);
		} finally {
			TenantContext.clearForceTenantObject();
		}
	}

	/**
	 * API日志索引创建
	 */
	private void createApiLogElasticsearchIndex() {
		AuthApiInvokeRepository logRepository = AppUtil.getBean(AuthApiInvokeRepository.class);
		// The index is built from the repository, the entity class, its id attribute and its field
		// settings; the other two index methods follow the same pattern.
		ElasticsearchUtil.createIndex(logRepository, AuthApiInvokePo.class, logRepository.getIdAttribute(), logRepository.createFieldAttributeSetting());
	}

	/**
	 * 系统日志索引创建
	 */
	private void createLogElasticsearchIndex() {
		LogRepository logRepository = AppUtil.getBean(LogRepository.class);
		ElasticsearchUtil.createIndex(logRepository, LogPo.class, logRepository.getIdAttribute(), logRepository.createFieldAttributeSetting());
	}

	/**
	 * 数据日志索引创建
	 */
	private void createDataLogElasticsearchIndex() {
		DataLogRepository logRepository = AppUtil.getBean(DataLogRepository.class);
		ElasticsearchUtil.createIndex(logRepository, DataLogPo.class, logRepository.getIdAttribute(), logRepository.createFieldAttributeSetting());
	}

	/**
	 * 当创建失败时调用
	 */
	@Override
	public void error(Throwable e, SchemaCreateEntity param) {
		// The parent's error handling runs before the records are updated.
		super.error(e, param);

		SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
		saasTenantSchemaRepository.setForUpdate();// 设置为锁定模式
		SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.get(//租户空间（内置认证）认证
			OperatorParamter.Builder.create()
				.get("schemaId", param.getOperatorParamters())
		);
		saasTenantSchemaRepository.removeForUpdate();// 去除了锁定模式

		tenantSchemaPo.setSchemaStatus(TenantSchemaStatus.FAILED.getValue());// 空间创建失败：空间创建失败时的状态
		// The full stack trace is stored as the cause, so it can be read from the record later.
		tenantSchemaPo.setCause(ExceptionUtil.stacktraceToString(e));
		SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
		saasTenantSchema.update(tenantSchemaPo);// 更新租户的信息

		String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
		// This read is not wrapped in setForUpdate, unlike the matching read in run.
		SaasTenantSchemaPo saasTenantSchemaPo = saasTenantSchemaRepository.getByTenantProviderId(tenantSchemaPo.getTenantId(), oauthProviderId);
		// Deleting the provider record means a later run finds none and builds it again from the
		// main record.
		if(BeanUtils.isNotEmpty(saasTenantSchemaPo)){
			saasTenantSchema.deleteByIds(new String[]{saasTenantSchemaPo.getId()});
		}

		// Here the tenant name comes from param itself, not from a result list.
		String tenantName = OperatorParamter.Builder.create()
				.get("tenantName", param.getOperatorParamters());
		StringBuilder content = new StringBuilder();
		// 内容
		content.append("异常信息：").append(ExceptionUtil.stacktraceToString(e));

		// 发送日志消息
		send(tenantName, content.toString(), "失败");
	}
}
