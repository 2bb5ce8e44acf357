/*
 * Tracks a tenant schema through its removal. run marks the record named by "schemaId", and the
 * OAuth server provider record if one exists, as DROPING. success deletes the record for each
 * result's tenant and provider, skipping any that are missing, and sends a success message. error
 * sets both records to ERROR with the stack trace, tolerating missing records, and sends a failure
 * message. None of these reads use the repository's lock mode.
 */
package com.lc.ibps.saas.process.callback;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.saas.base.db.tenant.entity.SchemaResultEntity;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaDropProcessCallback;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaDropEntity;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.message.BaseCallback;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.List;

/**
 * <pre>
 * 描述：删除租户空间成功的回调操作
 * </pre>
 */
public class LocalTenantSchemaDropProcessCallback extends BaseTenantSchemaDropProcessCallback {
	private static final long serialVersionUID = 1L;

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
		String subject = "租户【%s】空间操作【%s】%s";
		// The subject holds the tenant name, the operation type from getType() and the outcome
		// text; content becomes the body.
		subject = String.format(subject, tenantName, getType(), msg);
		baseCallback.send(content, subject);
	}

	@Override
	public void run(SchemaDropEntity param) {
		super.run(param);

		SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
		SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.get(//租户空间（内置认证）认证
				OperatorParamter.Builder.create()
				.get("schemaId", param.getOperatorParamters())
		);
		// The cause is cleared so that an earlier error does not stay on a record that is now
		// being dropped.
		tenantSchemaPo.setSchemaStatus(TenantSchemaStatus.DROPING.getValue());// 空间删除中
		tenantSchemaPo.setCause("");
		SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
		saasTenantSchema.update(tenantSchemaPo);// 更新租户的信息

		String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
		SaasTenantSchemaPo saasTenantSchemaPo = saasTenantSchemaRepository.getByTenantProviderId(tenantSchemaPo.getTenantId(), oauthProviderId);
		// The provider record is optional, and only its status and cause are reset when it exists.
		if(BeanUtils.isNotEmpty(saasTenantSchemaPo)){
			saasTenantSchemaPo.setSchemaStatus(TenantSchemaStatus.DROPING.getValue());
			saasTenantSchemaPo.setCause("");
			saasTenantSchema.update(saasTenantSchemaPo);// 更新租户的信息
		}
	}

	@Override
	public void success(SchemaDropEntity param, List<SchemaResultEntity> result) {
		super.success(param, result);

		for (SchemaResultEntity entity : result) {
			SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
			// A result whose tenant and provider match no record is skipped instead of failing the
			// loop.
			SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.getByTenantProviderId(entity.getTenantId(), entity.getProviderId());
			if(BeanUtils.isEmpty(tenantSchemaPo)){
				continue;
			}
			SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
			saasTenantSchema.delete(tenantSchemaPo.getId());//真删除记录
		}

		// The tenant name comes from the first result, so result needs at least one entry.
		String tenantName = OperatorParamter.Builder.create()
				.get("tenantName", result.get(0).getOperatorParamters());

		// 发送日志消息
		send(tenantName, "", "成功");
	}

	@Override
	public void error(Throwable e, SchemaDropEntity param) {
		super.error(e, param);

		SaasTenantSchemaRepository saasTenantSchemaRepository = AppUtil.getBean(SaasTenantSchemaRepository.class);
		SaasTenantSchemaPo tenantSchemaPo = saasTenantSchemaRepository.get(//租户空间（内置认证）认证
				OperatorParamter.Builder.create()
				.get("schemaId", param.getOperatorParamters())
		);
		// The main record may already be gone after a partial drop, and then it is left alone.
		if(BeanUtils.isNotEmpty(tenantSchemaPo)){
			tenantSchemaPo.setSchemaStatus(TenantSchemaStatus.ERROR.getValue());
			tenantSchemaPo.setCause(ExceptionUtil.stacktraceToString(e));
			SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
			saasTenantSchema.update(tenantSchemaPo);// 更新租户的信息
		}

		String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
		// 租户空间记录不存在时不再查询认证空间
		SaasTenantSchemaPo saasTenantSchemaPo = BeanUtils.isNotEmpty(tenantSchemaPo)
				? saasTenantSchemaRepository.getByTenantProviderId(tenantSchemaPo.getTenantId(), oauthProviderId) : null;
		if(BeanUtils.isNotEmpty(saasTenantSchemaPo)){
			saasTenantSchemaPo.setSchemaStatus(TenantSchemaStatus.ERROR.getValue());
			saasTenantSchemaPo.setCause(ExceptionUtil.stacktraceToString(e));
			SaasTenantSchema saasTenantSchema = AppUtil.getBean(SaasTenantSchema.class);
			saasTenantSchema.update(saasTenantSchemaPo);// 更新租户的信息
		}

		// The tenant name is read from param, and the body is the "异常信息：" prefix followed by the
		// stack trace.
		String tenantName = OperatorParamter.Builder.create()
				.get("tenantName", param.getOperatorParamters());
		StringBuilder content = new StringBuilder();
		// 内容
		content.append("异常信息：").append(ExceptionUtil.stacktraceToString(e));

		// 发送日志消息
		send(tenantName, content.toString(), "失败");
	}
}
