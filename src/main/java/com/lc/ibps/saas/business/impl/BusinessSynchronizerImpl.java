/*
 * Runs business-data synchronization for a tenant and reports the outcome through a callback.
 * start first lets the callback mark the run as begun, then calls an in-process provider if one is
 * wired. Unless the single flag is set, it then POSTs the tenant id to each configured remote
 * service prefix. The first failed or false result ends the run with callback.error, and success
 * is reported only after every step passes. Any exception thrown along the way, including from
 * callback.run, is also routed to callback.error.
 */
package com.lc.ibps.saas.business.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.exception.TenantException;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.config.SecrectConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.BusinessSyncGenericProvider;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.saas.business.BusinessSynchronizer;
import com.lc.ibps.saas.business.BusinessSynchronizerCallback;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;
import java.util.Optional;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessSynchronizerImpl implements BusinessSynchronizer {

	private final static Logger logger = LoggerFactory.getLogger(BusinessSynchronizerImpl.class);

	private SecrectConfig secrectConfig;

	/**
	 * Optional bean (required=false), so it stays null when no local provider exists and the
	 * in-process step is skipped.
	 */
	private BusinessSyncGenericProvider localBusinessSyncGenericProvider;

	@Autowired(required=false)
	public void setLocalBusinessSyncGenericProvider(BusinessSyncGenericProvider localBusinessSyncGenericProvider) {
		this.localBusinessSyncGenericProvider = localBusinessSyncGenericProvider;
	}

	@Autowired
	public void setSecrectConfig(SecrectConfig secrectConfig) {
		this.secrectConfig = secrectConfig;
	}
	
	@Override
	public void start(SaasTenantPo tenantPo) {
		start(tenantPo, null);
	}
	
	@Override
	public void start(SaasTenantPo tenantPo, BusinessSynchronizerCallback callback) {
		try {
			// With no callback supplied, the default one persists SYNCING, SYNC or FAILED on the
			// stored tenant record.
			callback = Optional.ofNullable(callback).orElse(new DefaultSaasBusinessSynchronizerCallback());
			callback.run(tenantPo);

			APIResult<Boolean> result;
			Boolean data;
			if(localBusinessSyncGenericProvider != null){
				result = localBusinessSyncGenericProvider.sync(tenantPo.getId());///默认使用本地调用
				data = result.getData();
				// A failed result, null data or false data all count as failure, and the result's
				// cause becomes the TenantException message.
				if(result.isFailed() || data == null || !data){
					callback.error(tenantPo, new TenantException(result.getCause()));
					return ;
				}
			}
			
			// When single is true, the local call is the whole sync: the remote loop is skipped
			// and success is reported.
			boolean single = AppUtil.getProperty("db.tenant.business.sync.single", Boolean.class, false);
			if(!single){
				boolean https = AppUtil.getProperty("db.tenant.business.sync.https.enable", Boolean.class, false);
				String host = AppUtil.getProperty("db.tenant.business.sync.host", String.class, "127.0.0.1");
				int port = AppUtil.getProperty("db.tenant.business.sync.port", Integer.class, 5100);
				String profix = AppUtil.getProperty("db.tenant.business.sync.profix", String.class, "/ibps");
				String profixs = AppUtil.getProperty("db.tenant.business.sync.service.profixs", String.class, "/business/v3");
				String mapping = AppUtil.getProperty("db.tenant.business.sync.request.mapping", String.class, "/business/sync");
				
				StringBuilder inter = new StringBuilder();
				inter.append(https ? "https://" : "http://");
				inter.append(host).append(":");
				inter.append(port);
				inter.append(profix);
				if(logger.isDebugEnabled()){
					logger.debug("Business sync baseUrl => {}", inter.toString());
				}
				
				// The service prefixes are comma separated and each gets its own request. With the
				// defaults there is one request, built from the base URL, /business/v3 and
				// /business/sync.
				String[] profixArray = profixs.split(",");
				for(String profixItem : profixArray){
					String url = StringUtil.build(inter.toString(), profixItem, mapping);
					if(logger.isDebugEnabled()){
						logger.debug("Business sync url => {}", url);
					}
					
					// The current access token is sent under two header spellings, alongside the
					// current context's tenant id and the inner secret value from SecrectConfig.
					Header[] headers = ApacheHttpClient.HeaderBuilder.create()
						.a("X-Authorization-access_token", ContextUtil.getCurrentAccessToken())
						.a("X-Authorization-access-token", ContextUtil.getCurrentAccessToken())
						.a("X-Authorization-tenantid", TenantContext.getCurrentTenantId())
						.a("X-Authorization-inner", secrectConfig.getInnerSecretValue())
						.build();
					
					List<NameValuePair> nameValuePairs = ApacheHttpClient.NameValuePairBuilder.create()
							.a("tenantId", tenantPo.getId()).build();
					// The tenant being synchronized is passed as the form parameter tenantId,
					// which may differ from the context tenant in the headers.
					String responseData = ApacheHttpClient.doPost(url, nameValuePairs, null, null, headers);
					result = JacksonUtil.getDTO(responseData, APIResult.class);
					// An empty or unparsable response gives null here, and the BaseException
					// thrown is caught below and passed to callback.error.
					if(null == result){
						throw new BaseException(StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getCode(), StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getText());
					}
					
					data = result.getData();
					// A failing prefix returns at once, so later prefixes in the list are not
					// called.
					if(result.isFailed() || data == null || !data){
						callback.error(tenantPo, new TenantException(result.getCause()));
						return ;
					}
				}
			}
			callback.success(tenantPo);
		} catch (Exception e) {
			callback.error(tenantPo, e);
		}
	}

}
