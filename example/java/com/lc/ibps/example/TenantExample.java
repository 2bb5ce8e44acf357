/*
 * Runs the full tenant onboarding flow once from the command line, inside a Spring context built
 * from HostConfiguration. It registers a tenant with its super-admin, approves the tenant and then
 * the admin's stored user record, and asks for the tenant's space to be created. It then polls
 * until creation is no longer in progress, both for the current service and for the OAuth2 server,
 * prints the stored tenant and logs the admin in. Each later step reads the id from the same
 * tenant object passed to register and never sets it itself. Any BaseException ends the run with
 * its message printed.
 */
package com.lc.ibps.example;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.host.HostConfiguration;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.domain.SaasTenantUser;
import com.lc.ibps.saas.executor.TenantLoginExecutors;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

/**
 * <pre>
 * 描述：以宿主的方式启动模块：注册租户及其管理员，审核，创建租户空间，管理员登录
 * </pre>
 */
public class TenantExample {

	public static void main(String[] args) throws InterruptedException {
		// All six positional arguments are required; with fewer, the usage line is printed and no
		// Spring context is started.
		if (args.length < 6) {
			System.out.println("usage: TenantExample <tenant name> <tenant code> <admin account> <admin mobile> <admin email> <admin password>");
			return;
		}
		// Try-with-resources closes the context when the flow ends, whether it returns normally or
		// a BaseException is caught.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HostConfiguration.class)) {
			SaasTenantPo tenant = new SaasTenantPo();
			tenant.setName(args[0]);
			tenant.setCode(args[1]);
			SaasTenantUserPo admin = new SaasTenantUserPo();
			admin.setAccount(args[2]);
			// The account also serves as the admin's display name.
			admin.setName(args[2]);
			admin.setMobile(args[3]);
			admin.setEmail(args[4]);
			admin.setPassword(args[5]);
			// The super flag is one of the three inputs hashed into the data check when
			// SaasTenantUser encrypts the password.
			admin.setIsSuper("Y");
			tenant.setAdminUser(admin);
			context.getBean(SaasTenant.class).register(tenant);

			context.getBean(SaasTenant.class).doApproveBatch(TenantApproveStatus.PASSED.getValue(), tenant.getId());
			SaasTenantUserRepository userRepository = context.getBean(SaasTenantUserRepository.class);
			// The admin is looked up again by account, so the status change is applied to the
			// stored row.
			SaasTenantUserPo stored = userRepository.getByAccount(args[2]);
			stored.setStatus(TenantApproveStatus.PASSED.getValue());
			context.getBean(SaasTenantUser.class).update(stored);

			context.getBean(SaasTenantSchema.class).saveAndCreate(new SchemaBuilderVo(tenant.getId(), TenantUtil.getProviderId(), ""));
			SaasTenantSchemaRepository schemaRepository = context.getBean(SaasTenantSchemaRepository.class);
			// The main service's final status is kept for printing; the wait for the OAuth2
			// server's space below discards its result.
			String status = awaitSpace(schemaRepository, tenant.getId(), TenantUtil.getProviderId());
			awaitSpace(schemaRepository, tenant.getId(), AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider"));

			SaasTenantPo result = context.getBean(SaasTenantRepository.class).get(tenant.getId());
			System.out.printf("tenant %s (%s): status %s, approval %s, space %s%n", result.getName(), result.getId(),
					result.getStatus(), result.getApproveStatus(), status);
			// Login runs only after both waits have returned.
			PartyUserPo user = TenantLoginExecutors.login(args[2]);
			System.out.printf("logged in: %s (%s), tenant %s%n", user.getFullname(), user.getAccount(), user.getTenantId());
		} catch (BaseException e) {
			System.out.println(e.getMessage());
		}
	}

	/** Waits while the tenant's space for the provider is being created; its status after. */
	private static String awaitSpace(SaasTenantSchemaRepository repository, String tenantId, String providerId) throws InterruptedException {
		SaasTenantSchemaPo schema;
		// The do-while sleeps 200 ms before every read, including the first; a space that stays
		// CREATING for one second takes about five polls.
		do {
			Thread.sleep(200);
			schema = repository.getByTenantProviderId(tenantId, providerId);
		} while (schema != null && TenantSchemaStatus.CREATING.getValue().equals(schema.getSchemaStatus()));
		// If no record exists for that provider, the loop stops at once and an empty status is
		// returned.
		return schema == null ? "" : schema.getSchemaStatus();
	}
}
