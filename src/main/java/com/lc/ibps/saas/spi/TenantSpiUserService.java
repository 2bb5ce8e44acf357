/*
 * Implements the user service interface for a multi-tenant setup. It reads tenant records, tenant
 * users and tenant-user relations from the default data source. It also pushes password changes,
 * employee details, cache evictions and deletions into the spaces of the other tenants an account
 * belongs to. Every database step uses one of two patterns: ignoring tenant scope and switching to
 * the default data source, or forcing a given tenant object and switching to that tenant's
 * resolved data source alias. In both, a finally block switches back to the alias of the tenant
 * TenantContext holds and clears whatever flags were set. Cross-tenant methods first collect an
 * account's relations in one block, then loop over them tenant by tenant, and login lookups try a
 * tenant's own space before falling back to the tenant-user table.
 */
package com.lc.ibps.saas.spi;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.exception.TenantException;
import com.lc.ibps.base.db.tenant.exception.TenantSchemaUncrateException;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.base.saas.constants.TenantUserRel;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.org.executor.LoginExecutors;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.domain.PartyUnique;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.org.spi.SpiUserService;
import com.lc.ibps.saas.domain.SaasTenantUser;
import com.lc.ibps.saas.domain.SaasTenantUserRel;
import com.lc.ibps.saas.executor.TenantLoginExecutors;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRelRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * SAAS Tenant SAAS 实现的 SpUserService 实现类
 *
 */
public class TenantSpiUserService implements SpiUserService {

    /**
     * The class has no fields; every method looks up its repositories and domain beans through
     * AppUtil.getBean at call time, so nothing carries over between calls except what
     * TenantContext and DbContextHolder hold for the thread.
     */
    public TenantSpiUserService() {}

    /**
     * Returns the tenants that the repository's findAllPassedNew query yields for the configured
     * OAuth provider id, read from the default data source, as plain maps.
     */
    @Override
    public List<Map> findAllPassed() {
        List<SaasTenantPo> passedList = null;
        try {
            // Tenant scope is turned off and the default data source selected for the query; the
            // finally block restores the current tenant's data source and clears the ignore flag
            // whether or not the query throws.
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
            // The provider id comes from the app.oauth2server.id property, with a built-in default
            // used when the property is unset.
            String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
            passedList = saasTenantRepository.findAllPassedNew(oauthProviderId);
        } catch (Exception e) {
            throw new TenantException(e);
        }finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
        // Serializing to JSON and reading it back as Map turns each tenant entity into a generic
        // key-value map for the caller.
        return JacksonUtil.getDTOList(JacksonUtil.toJsonString(passedList), Map.class);
    }

    /**
     * 判断该账号在其主租户下是否是管理员
     * @param account 用户账号
     * @param paramters 可变长度参数
     * @return 若是返回true,否则返回false
     */
    @Override
    public boolean isTenantAdmin(String account, OperatorParamter... paramters) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            // Only the master relation of the account is consulted, so a manager role the account
            // holds in some other, non-master tenant does not make this return true.
            SaasTenantUserRelPo rel = saasTenantUserRelRepository.getMasterByAccount(account);
            if(BeanUtils.isEmpty(rel)) {
                return false;
            }
            // Both SUPER_MANAGER and MANAGER count as admin; any other type, including a null
            // type, falls through to false because equals on a null argument returns false.
            if(TenantUserType.SUPER_MANAGER.getValue().equals(rel.getType()) || TenantUserType.MANAGER.getValue().equals(rel.getType())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any failure is wrapped in BaseException; the finally block still resets the data
            // source and clears the ignore flag.
            throw new BaseException (e);
        }
        finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }

    /**
     * 判断是否是租户用户
     * @param mobile 手机号
     * @param paramters 可变长度参数
     * @return 是返回true,否则返回false
     * @throws TenantException
     */
    @Override
    public boolean isTenantUser(String mobile, OperatorParamter... paramters) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRepository saasTenantUserRepository = AppUtil.getBean(SaasTenantUserRepository.class);
            // The lookup is by phone number in the tenant-user table of the default data source,
            // and any non-empty record counts as a tenant user.
            SaasTenantUserPo saasTenantUserPo = saasTenantUserRepository.getByPhone(mobile);
            return BeanUtils.isNotEmpty(saasTenantUserPo);
        }  catch (Exception e) {
            throw new TenantException(e);
        }finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }

    /**
     * 更新租户管理员用户密码
     * @param mobile 手机号
     * @param password 密码
     * @param paramters 可变长度参数
     * @throws TenantException
     */
    @Override
    public void updateTenantPassword(String mobile, String password, OperatorParamter... paramters) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRepository saasTenantUserRepository = AppUtil.getBean(SaasTenantUserRepository.class);
            SaasTenantUserPo saasTenantUserPo = saasTenantUserRepository.getByPhone(mobile);
            // The stored password is the SHA-256 of the plain password, and the data check is the
            // SHA-256 of a string built from account, plain password and super flag, so both
            // values are recomputed together whenever the password changes.
            saasTenantUserPo.setPassword(EncryptUtil.encryptSha256(password));
            saasTenantUserPo.setDataCheck(EncryptUtil.encryptSha256(StringUtil.build(saasTenantUserPo.getAccount(), password, saasTenantUserPo.getIsSuper())));
            SaasTenantUser saasTenantUser = AppUtil.getBean(SaasTenantUser.class);
            // The record is saved first and the cached entry for this user id and tenant is
            // evicted afterwards, so a later read does not return the old password from cache.
            saasTenantUser.save(saasTenantUserPo);
            saasTenantUser.evict(saasTenantUserPo.getId(), false, saasTenantUserPo.getTenantId());
        } catch (Exception e) {
            throw new TenantException(e);
        }finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }

    /**
     * Propagates a password change for one account into every other tenant it is related to; the
     * tenant named by tenantId is skipped and is not updated by this method.
     */
    @Override
    public void updateTenantPassword(String tenantId, String account, String password, OperatorParamter... paramters) {

        // Relations are loaded in their own block so the default data source is restored before
        // the loop starts switching to each tenant's source.
        List<SaasTenantUserRelPo> rels = null;
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            rels = saasTenantUserRelRepository.findByAccount(account);
        } catch (Exception e) {
            throw new BaseException (e);
        }finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }

        //会存在一个手机号有多个租户的情况，因此这里判断
        if(BeanUtils.isNotEmpty(rels)) {
            //先更新其他租户下的
            PartyUserRepository partyUserRepository = AppUtil.getBean(PartyUserRepository.class);
            PartyUser partyUser = AppUtil.getBean(PartyUser.class);
            for (SaasTenantUserRelPo rel : rels) {
                //当前租户前面已有执行，跳过执行
                if(rel.getTenantId().equals(tenantId)) {
                    continue;
                }

                try {
                    // The loop body runs as the related tenant; if the schema lookup yields a
                    // blank alias, the data source is left as it was rather than switched.
                    TenantContext.forceTenantObject(TenantQueryUtil.get(rel.getTenantId()));
                    String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(rel.getTenantId(), TenantUtil.getProviderId());
                    if (StringUtil.isNotBlank(dsAlias)) {
                        DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                    }
                    // The stop-propagation flag is set only for this iteration's update and is
                    // cleared again in the finally block.
                    TenantContext.setStopPropagation(true);

                    // setForUpdate and removeForUpdate bracket only the getByAccount read; the
                    // flag is already removed when the update below runs.
                    partyUserRepository.setForUpdate();
                    PartyUserPo po = partyUserRepository.getByAccount(account);
                    partyUserRepository.removeForUpdate();
                    po.setPassword(password);
                    partyUser.updatePassword(po);
                } catch (Exception e) {
                    // A failure in any tenant stops the loop; tenants updated in earlier
                    // iterations keep the new password.
                    throw new BaseException (e);
                } finally {
                    // Each iteration restores the data source of the tenant TenantContext holds
                    // and clears both flags, so the next iteration starts from the same state.
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearForceTenantObject();
                    TenantContext.clearStopPropagation();
                }
            }

        }
    }

    /**
     * Changes a tenant admin user's password in the default data source; the reset parameter
     * selects the mode: 0 checks the old password, 1 sets a new one without it, and any other
     * value sets a fixed password.
     */
    @Override
    public void updateTenantAdminPassword(String id, OperatorParamter... paramters) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            // getTenantUserByTenantUserId checks the user's approval, the tenant's approval and
            // status and its schema, and throws before any password work if one of them fails.
            SaasTenantUserPo user = getTenantUserByTenantUserId(id);
            OperatorParamter.Builder builder = OperatorParamter.Builder.create();

            // reset is parsed with Integer.valueOf, so a missing or non-numeric value throws
            // NumberFormatException, which the catch below wraps in BaseException.
            int reset = Integer.valueOf(builder.get("reset", paramters));
            SaasTenantUser saasTenantUser = AppUtil.getBean(SaasTenantUser.class);
            if (reset == 0) {
                // All three passwords arrive encrypted and are decrypted with
                // EncryptUtil.decryptPassword before any check; the old one is also hashed with
                // SHA-256 so it can be compared with the stored hash.
                String primitivePassword = builder.get("primitivePassword", paramters);
                primitivePassword = EncryptUtil.decryptPassword(primitivePassword);
                String enPassword = EncryptUtil.encryptSha256(primitivePassword);
                String newPassword = builder.get("newPassword", paramters);
                newPassword = EncryptUtil.decryptPassword(newPassword);
                String repeatPassword = builder.get("repeatPassword", paramters);
                repeatPassword = EncryptUtil.decryptPassword(repeatPassword);
                // Checks run in a fixed order: old blank, new or repeat blank, old wrong, new and
                // repeat different, new equal to old; the first failing check decides the message
                // key.
                if (StringUtil.isBlank(primitivePassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.enterOriginal"));
                }
                if (StringUtil.isBlank(newPassword) || StringUtil.isBlank(repeatPassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.enter"));
                }
                if (!enPassword.equals(user.getPassword())) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.incorrect"));
                }
                if (!newPassword.equals(repeatPassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.different"));
                }
                if (primitivePassword.equals(newPassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.identical"));
                }
                // The decrypted plain password is handed to saasTenantUser.updatePassword, not the
                // hash computed above.
                user.setPassword(newPassword);
                saasTenantUser.updatePassword(user);
            } else if (reset == 1) {
                String newPassword = builder.get("newPassword", paramters);
                newPassword = EncryptUtil.decryptPassword(newPassword);
                String repeatPassword = builder.get("repeatPassword", paramters);
                repeatPassword = EncryptUtil.decryptPassword(repeatPassword);
                if (StringUtil.isBlank(newPassword) || StringUtil.isBlank(repeatPassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.enter"));
                }
                if (!newPassword.equals(repeatPassword)) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.different"));
                }
                // Without an old password, sameness is tested by hashing the new one: for example,
                // if SHA-256 of the new password equals the stored hash, the change is rejected as
                // identical.
                if (EncryptUtil.encryptSha256(newPassword).equals(user.getPassword())) {
                    throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.identical"));
                }
                user.setPassword(newPassword);
                saasTenantUser.updatePassword(user);
            } else {
                // Any reset value other than 0 or 1, for example 2, lands here and skips every
                // check.
                user.setPassword("123456");
                saasTenantUser.updatePassword(user);
            }
        } catch (Exception e) {
            // OrgException from the checks is wrapped in BaseException too, so callers see
            // BaseException for every failure in this method.
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }

    /**
     * Evicts the cached tenant user with this id while tenant scope is ignored and the default
     * data source is active.
     */
    @Override
    public void cleanTenantAdminCache(String id) {
        try {
            SaasTenantUser saasTenantUser = AppUtil.getBean(SaasTenantUser.class);
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            saasTenantUser.evict(id);
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }

    /**
     * Evicts the cached party user, employee and default user records of the account behind id in
     * every tenant it is related to, including the current one.
     */
    @Override
    public void cleanTenantCache(String id) {
        List<SaasTenantUserRelPo> rels = null;
        try {
            DefaultPartyUserRepository defaultPartyUserRepository = AppUtil.getBean(DefaultPartyUserRepository.class);
            // The user is read before the switch, so id is resolved in the data source active on
            // entry; the account found there keys the relation lookup.
            DefaultPartyUserPo user = defaultPartyUserRepository.get(id);
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            rels = saasTenantUserRelRepository.findByAccount(user.getAccount());
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }


        if (BeanUtils.isNotEmpty(rels)) {
            PartyEmployeeRepository partyEmployeeRepository = AppUtil.getBean(PartyEmployeeRepository.class);
            PartyUserRepository partyUserRepository = AppUtil.getBean(PartyUserRepository.class);
            DefaultPartyUserRepository defaultPartyUserRepository = AppUtil.getBean(DefaultPartyUserRepository.class);
            // Unlike the update methods, no tenant is skipped here.
            for (SaasTenantUserRelPo rel : rels) {
                try {
                    TenantContext.forceTenantObject(TenantQueryUtil.get(rel.getTenantId()));
                    String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(rel.getTenantId(), TenantUtil.getProviderId());
                    if (StringUtil.isNotBlank(dsAlias)) {
                        DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                    }
                    // The user id is resolved again inside each tenant from the account rather
                    // than reusing the id passed in, and that per-tenant id keys all three
                    // evictions.
                    String userId = defaultPartyUserRepository.getByAccount(rel.getAccount()).getId();
                    partyUserRepository.evict(userId);
                    partyEmployeeRepository.evict(userId);
                    defaultPartyUserRepository.evict(userId);
                } catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearForceTenantObject();
                    TenantContext.clearStopPropagation();
                }
            }
        }
    }

    /**
     * Copies the employee fields given in paramters onto the matching employee record in each
     * other tenant the account is related to; the tenant named by tenantId is skipped.
     */
    @Override
    public void updateEmployeeForTenant(String tenantId, String id, OperatorParamter... paramters) {

        List<SaasTenantUserRelPo> rels = null;
        try {
            DefaultPartyUserRepository defaultPartyUserRepository = AppUtil.getBean(DefaultPartyUserRepository.class);
            // id is resolved in the data source active on entry to find the account that keys the
            // relation lookup.
            DefaultPartyUserPo user = defaultPartyUserRepository.get(id);
            //1.获得当前用户所有租户的关系
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            rels = saasTenantUserRelRepository.findByAccount(user.getAccount());
        }catch (Exception e){
            throw new BaseException(e);
        }finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }

        //2.同步信息
        if (BeanUtils.isNotEmpty(rels)) {
            PartyEmployeeRepository partyEmployeeRepository = AppUtil.getBean(PartyEmployeeRepository.class);
            PartyUserRepository partyUserRepository = AppUtil.getBean(PartyUserRepository.class);
            PartyEmployee partyEmployee = AppUtil.getBean(PartyEmployee.class);
            for (SaasTenantUserRelPo rel : rels) {
                //当前租户前面已有执行，跳过执行
                if (rel.getTenantId().equals(tenantId)) {
                    continue;
                }
                try {
                    //更新其他租户下的雇员信息
                    TenantContext.forceTenantObject(TenantQueryUtil.get(rel.getTenantId()));
                    String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(rel.getTenantId(), TenantUtil.getProviderId());
                    if (StringUtil.isNotBlank(dsAlias)) {
                        DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                    }
                    TenantContext.setStopPropagation(true);
                    // The employee record is fetched by the tenant-local user id found from the
                    // account.
                    PartyUserPo partyUser = partyUserRepository.getByAccount(rel.getAccount());
                    partyEmployeeRepository.setForUpdate();
                    PartyEmployeePo po = partyEmployeeRepository.get(partyUser.getId());
                    partyEmployeeRepository.removeForUpdate();
                    // All eight fields are overwritten from paramters on every call; none keeps
                    // its stored value, whatever the parameter holds.
                    po.setAddress(OperatorParamter.Builder.create().get("address", paramters));
                    po.setEmail(OperatorParamter.Builder.create().get("email", paramters));
                    po.setMobile(OperatorParamter.Builder.create().get("mobile", paramters));
                    po.setName(OperatorParamter.Builder.create().get("name", paramters));
                    po.setPhoto(OperatorParamter.Builder.create().get("photo", paramters));
                    po.setProfile(OperatorParamter.Builder.create().get("profile", paramters));
                    po.setQq(OperatorParamter.Builder.create().get("qq", paramters));
                    po.setWcAccount(OperatorParamter.Builder.create().get("wcAccount", paramters));
                    // Validation is turned off on the PartyEmployee bean right before each update.
                    partyEmployee.setSkipValidation();
                    partyEmployee.update(po);
                } catch (Exception e) {
                    // A failure in one tenant ends the loop; tenants handled earlier keep their
                    // updated employee record.
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearForceTenantObject();
                    TenantContext.clearStopPropagation();
                }
            }
        }
    }



    /**
     * Resolves a login user for account. With admin set, it looks only in the tenant-user table of
     * the default source; otherwise the explicit tenantId, or else the account's master tenant, is
     * searched in its own space first, with the tenant-user table as fallback.
     */
    @Override
    public PartyUserPo getByAccount(String account, OperatorParamter... paramters) {
        // Boolean.valueOf gives true only for a case-insensitive "true", so a missing admin
        // parameter means false.
        boolean admin = Boolean.valueOf(OperatorParamter.Builder.create().get("admin", paramters));

        PartyUserPo user = null;

        if(admin) {
            try {
                TenantContext.ignore();
                DbContextHolder.setDefaultDataSource();
                user = TenantLoginExecutors.login(account);
            } catch (Exception e) {
                throw new BaseException(e);
            } finally {
                DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                TenantContext.clearIgnore();
            }
        }else {

            String tenantId = OperatorParamter.Builder.create().get("tenantId", paramters);

            //如果指定了租户ID则从租户空间登陆
            if (StringUtil.isNotBlank(tenantId)) {
                try {
                    TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));
                    String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(tenantId, TenantUtil.getProviderId());
                    if (StringUtil.isNotBlank(dsAlias)) {
                        DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                    }
                    user = LoginExecutors.login(account);
                    if(BeanUtils.isNotEmpty(user)) {
                        // The found user is tagged with the tenant it came from.
                        user.setTenantId(tenantId);
                    }
                } catch (TenantSchemaUncrateException e) {
                    throw e;
                } catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearForceTenantObject();
                }

                // Fallback example: an account absent from tenant T's space but present in the
                // tenant-user table is returned from the default source, without the tenant id
                // being set here.
                if (BeanUtils.isEmpty(user)) {
                    try {
                        TenantContext.ignore();
                        DbContextHolder.setDefaultDataSource();
                        user = TenantLoginExecutors.login(account);
                    } catch (Exception e) {
                        throw new BaseException(e);
                    } finally {
                        DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                        TenantContext.clearIgnore();
                    }
                }
                return user;
            }

            SaasTenantUserRelPo rel = null;

            try {
                TenantContext.ignore();
                DbContextHolder.setDefaultDataSource();
                SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
                // With no tenantId, the master relation decides which tenant's space is searched.
                rel = saasTenantUserRelRepository.getMasterByAccount(account);
            } catch (Exception e) {
                throw new BaseException(e);
            } finally {
                DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                TenantContext.clearIgnore();
            }

            if (BeanUtils.isNotEmpty(rel)) {
                try {
                    TenantContext.ignore();
                    DbContextHolder.setDefaultDataSource();
                    SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
                    SaasTenantPo saasTenantPo = saasTenantRepository.getById(rel.getTenantId());
                    // A refused or waiting approval, or any status other than ENABLED, rejects the
                    // login; these BaseExceptions are thrown inside the try and wrapped once more
                    // by the catch below.
                    if (TenantApproveStatus.REFUSED.getValue().equals(saasTenantPo.getApproveStatus())) {
                        throw new BaseException(StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getText());
                    }
                    if (TenantApproveStatus.WAIT.getValue().equals(saasTenantPo.getApproveStatus())) {
                        throw new BaseException(StateEnum.ERROR_SAAS_TENANT_WAIT.getCode(), StateEnum.ERROR_SAAS_TENANT_WAIT.getText());
                    }
                    if (!TenantStatus.ENABLED.getValue().equals(saasTenantPo.getStatus())) {
                        throw new BaseException(StateEnum.ERROR_SAAS_TENANT_DISABLED.getCode(), StateEnum.ERROR_SAAS_TENANT_DISABLED.getText());
                    }
                }  catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearIgnore();
                }

                try {
                    // The tenant's own space is searched only after the tenant passes the approval
                    // and status checks above.
                    TenantContext.forceTenantObject(TenantQueryUtil.get(rel.getTenantId()));
                    String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(rel.getTenantId(), TenantUtil.getProviderId());
                    if (StringUtil.isNotBlank(dsAlias)) {
                        DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                    }
                    user = LoginExecutors.login(account);
                    if(BeanUtils.isNotEmpty(user)) {
                        user.setTenantId(rel.getTenantId());
                    }
                } catch (TenantSchemaUncrateException e) {
                    throw e;
                } catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearForceTenantObject();
                }

                // Same fallback as the explicit-tenant path: no user in the tenant space means a
                // lookup in the tenant-user table.
                if (BeanUtils.isEmpty(user)) {
                    try {
                        TenantContext.ignore();
                        DbContextHolder.setDefaultDataSource();
                        user = TenantLoginExecutors.login(account);
                    } catch (Exception e) {
                        throw new BaseException(e);
                    } finally {
                        DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                        TenantContext.clearIgnore();
                    }
                }

            } else { // 若该租户用户关系为空
                // Accounts with no master relation are looked up only in the tenant-user table of
                // the default source.
                try {
                    TenantContext.ignore();
                    DbContextHolder.setDefaultDataSource();
                    user = TenantLoginExecutors.login(account);
                } catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearIgnore();
                }
            }
        }

        return user;
    }


    /**
     * Only the admin path reads anything; without admin set to true the method returns null.
     */
    @Override
    public PartyUserPo get(String id, OperatorParamter... paramters) {
        boolean admin = Boolean.valueOf(OperatorParamter.Builder.create().get("admin", paramters));
        PartyUserPo user = null;
        if(admin) {
            try {
                TenantContext.ignore();
                DbContextHolder.setDefaultDataSource();
                // getByTenantUserId checks approval, status and schema before converting the
                // tenant user to a PartyUserPo.
                user = getByTenantUserId(id);
            } catch (Exception e) {
                throw new BaseException(e);
            } finally {
                DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                TenantContext.clearIgnore();
            }
        }
        return user;
    }

    /**
     * Returns the account's master tenant as a map, or an empty map when there is no master
     * relation or the tenant record is missing.
     */
    @Override
    public Map<String, Object> getMainTenantByAccount(String account) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            SaasTenantUserRelPo rel = saasTenantUserRelRepository.getMasterByAccount(account);
            if(BeanUtils.isNotEmpty(rel)) {
                SaasTenantPo saasTenantPo = saasTenantRepository.get(rel.getTenantId());
                return BeanUtils.isEmpty(saasTenantPo) ? Maps.newHashMap() : JacksonUtil.toMap(JacksonUtil.toJsonString(saasTenantPo));
            }
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
        return Maps.newHashMap();
    }

    @Override
    public List<Map> findTenantByAccount(String account) {
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            List<SaasTenantUserRelPo> rels = saasTenantUserRelRepository.findByAccount(account);
            if(BeanUtils.isNotEmpty(rels)) {
                List<String> ids = new ArrayList<String>();
                for(SaasTenantUserRelPo rel : rels) {
                    ids.add(rel.getTenantId());
                }
                List<SaasTenantPo> saasTenantPoList = saasTenantRepository.findByIds(ids);
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list inside a for-each loop would raise.
                Iterator<SaasTenantPo> iterator = saasTenantPoList.iterator();
                while (iterator.hasNext()) {
                    SaasTenantPo saasTenantPo = iterator.next();
                    if (TenantStatus.DISABLED.getValue().equals(saasTenantPo.getStatus())) {
                        iterator.remove();
                    }
                }
                // An empty list after filtering returns a new empty list rather than converting.
                return BeanUtils.isEmpty(saasTenantPoList) ? Lists.newArrayList() : JacksonUtil.getDTOList(JacksonUtil.toJsonString(saasTenantPoList), Map.class);
            }
        }  catch (Exception e) {
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
        return Lists.newArrayList();
    }

    /**
     * Loads a tenant user by id and, when found, requires the user to be PASSED and, unless its
     * tenant id is "-999", requires the tenant to be approved, ENABLED and to have a CREATED
     * schema for the configured OAuth provider, then converts the record to a PartyUserPo.
     */
    private PartyUserPo getByTenantUserId(String id) {
        SaasTenantUserRepository saasTenantUserRepository  = AppUtil.getBean(SaasTenantUserRepository.class);
        // The for-update flag covers only the get between setForUpdate and removeForUpdate.
        saasTenantUserRepository.setForUpdate();
        SaasTenantUserPo tenantUser = saasTenantUserRepository.get(id);
        saasTenantUserRepository.removeForUpdate();
        // A user that is not found skips every check and goes straight to toPartyUserPo.
        if(BeanUtils.isNotEmpty(tenantUser)) {
            String status = tenantUser.getStatus();
            if(!TenantApproveStatus.PASSED.getValue().equals(status)) {
                throw new BaseException(StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getText());
            }
            SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
            // A tenant id of "-999" skips the tenant approval, status and schema checks.
            if (!"-999".equals(tenantUser.getTenantId())) {
                SaasTenantPo saasTenantPo = saasTenantRepository.get(tenantUser.getTenantId());
                if (!TenantApproveStatus.PASSED.getValue().equals(saasTenantPo.getApproveStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getText());
                }
                if (!TenantStatus.ENABLED.getValue().equals(saasTenantPo.getStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_DISABLED.getCode(), StateEnum.ERROR_SAAS_TENANT_DISABLED.getText());
                }
                String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
                // A schema that is missing and a schema not yet CREATED both give the same
                // space-not-created error.
                SaasTenantSchemaPo schemaPo = saasTenantPo.getNewSchemaByProviderId(oauthProviderId);
                if (BeanUtils.isEmpty(schemaPo) || !TenantSchemaStatus.CREATED.getValue().equals(schemaPo.getSchemaStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getCode(), StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getText());
                }
            }
        }

        return saasTenantUserRepository.toPartyUserPo(tenantUser);
    }

    /**
     * Runs the same checks as getByTenantUserId but returns the raw SaasTenantUserPo, whose stored
     * password hash updateTenantAdminPassword compares against; a user that is not found comes
     * back without any check.
     */
    private SaasTenantUserPo getTenantUserByTenantUserId(String id) {
        SaasTenantUserRepository saasTenantUserRepository  = AppUtil.getBean(SaasTenantUserRepository.class);
        saasTenantUserRepository.setForUpdate();
        SaasTenantUserPo tenantUser = saasTenantUserRepository.get(id);
        saasTenantUserRepository.removeForUpdate();
        if(BeanUtils.isNotEmpty(tenantUser)) {
            String status = tenantUser.getStatus();
            if(!TenantApproveStatus.PASSED.getValue().equals(status)) {
                throw new BaseException(StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getText());
            }
            SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
            if (!"-999".equals(tenantUser.getTenantId())) {
                SaasTenantPo saasTenantPo = saasTenantRepository.get(tenantUser.getTenantId());
                if (!TenantApproveStatus.PASSED.getValue().equals(saasTenantPo.getApproveStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getText());
                }
                if (!TenantStatus.ENABLED.getValue().equals(saasTenantPo.getStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_DISABLED.getCode(), StateEnum.ERROR_SAAS_TENANT_DISABLED.getText());
                }
                String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
                SaasTenantSchemaPo schemaPo = saasTenantPo.getNewSchemaByProviderId(oauthProviderId);
                if (BeanUtils.isEmpty(schemaPo) || !TenantSchemaStatus.CREATED.getValue().equals(schemaPo.getSchemaStatus())) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getCode(), StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getText());
                }
            }
        }
        return tenantUser;
    }

    /**
     * Writes through the SaasTenantUserRel domain bean without switching data sources or ignoring
     * tenant scope, so it runs against whatever source and tenant are active on entry.
     */
    @Override
    public void saveTenantUserRelation(String tenantId, String account, OperatorParamter ... paramters) {
        try {

            SaasTenantUserRelPo po = new SaasTenantUserRelPo(tenantId, account);
            // 未指定时默认为主账号关系、普通用户
            String relType = OperatorParamter.Builder.create().get("relType", paramters);
            // Optional.ofNullable replaces only null, so an empty string passed as relType or type
            // is stored as is.
            po.setRelType(Optional.ofNullable(relType).orElse(TenantUserRel.MASTER.getValue()));
            String type =  OperatorParamter.Builder.create().get("type", paramters);
            po.setType(Optional.ofNullable(type).orElse(TenantUserType.USER.getValue()));
            SaasTenantUserRel saasTenantUserRel = AppUtil.getBean(SaasTenantUserRel.class);
            saasTenantUserRel.save(po);
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }

    /**
     * Removes the account's link to tenantId. When tenantId is the account's master tenant, it
     * also deletes the user through PartyUnique, removes its employee record in every other
     * related tenant and deletes those relations; otherwise only the relation to tenantId is
     * deleted.
     */
    @Override
    public void removeTenantUserRelation(String tenantId, String id, OperatorParamter ...paramters) {
        List<SaasTenantUserRelPo> rels = null;
        String account = null;
        SaasTenantUserRelPo masterSaasTenantUserRelPo = null;
        DefaultPartyUserRepository defaultPartyUserRepository = AppUtil.getBean(DefaultPartyUserRepository.class);
        List<String> relIds = new ArrayList<String>();
        try{
            // id is resolved in the data source active on entry; the account found there keys both
            // relation lookups.
            DefaultPartyUserPo user = defaultPartyUserRepository.get(id);
            account = user.getAccount();
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRelRepository saasTenantUserRelRepository = AppUtil.getBean(SaasTenantUserRelRepository.class);
            rels = saasTenantUserRelRepository.findByAccount(account);
            // All relations and the master one are read in the same default-source block.
            masterSaasTenantUserRelPo = saasTenantUserRelRepository.getMasterByAccount(account);
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
        if(BeanUtils.isNotEmpty(rels)) {
            PartyEmployee partyEmployee = AppUtil.getBean(PartyEmployee.class);
            //从主租户移除时，同时删除其他租户下的该用户及其关系
            if(masterSaasTenantUserRelPo.getTenantId().equals(tenantId)) {
                //1.1 删除主租户下的用户
                try{
                    TenantContext.ignore();
                    DbContextHolder.setDefaultDataSource();
                    PartyUnique partyUnique = AppUtil.getBean(PartyUnique.class);
                    // PartyUnique.delete runs with tenant scope ignored on the default data
                    // source.
                    partyUnique.delete(id);
                } catch (Exception e) {
                    throw new BaseException(e);
                } finally {
                    DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                    TenantContext.clearIgnore();
                }
                //1.2 删除其他租户
                for(SaasTenantUserRelPo rel : rels) {
                    //当前租户前面已有执行，跳过执行
                    if(rel.getTenantId().equals(tenantId)) {
                        continue;
                    }
                    try {
                        TenantContext.forceTenantObject(TenantQueryUtil.get(rel.getTenantId()));
                        String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(rel.getTenantId(), TenantUtil.getProviderId());
                        if (StringUtil.isNotBlank(dsAlias)) {
                            DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                        }
                        TenantContext.setStopPropagation(true);
                        //根据账号获取该租户下的用户
                        DefaultPartyUserPo user = defaultPartyUserRepository.getByAccount(rel.getAccount());
                        //按用户ID删除雇员
                        partyEmployee.removeByIds(new String []{user.getId()});
                    } catch (Exception e) {
                        throw new BaseException(e);
                    } finally {
                        DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
                        TenantContext.clearForceTenantObject();
                        TenantContext.clearStopPropagation();
                        // The relation id is queued in finally, so it is recorded whether or not
                        // the employee removal succeeded; queued ids are deleted only in the final
                        // block after the loop.
                        relIds.add(rel.getId());
                    }
                }
            }
        }
        // Relation rows are deleted last, in the default data source: first the one for tenantId
        // and account, then each queued relation of the other tenants.
        try {
            TenantContext.ignore();
            DbContextHolder.setDefaultDataSource();
            SaasTenantUserRel saasTenantUserRel = AppUtil.getBean(SaasTenantUserRel.class);
            //最后删除当前租户及其他租户的用户关系
            saasTenantUserRel.deleteByTenantIdAccout(tenantId, account);
            for(String relId : relIds) {
                saasTenantUserRel.delete(relId);
            }
        }catch (Exception e) {
            throw new BaseException (e);
        } finally {
            DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
            TenantContext.clearIgnore();
        }
    }
}
