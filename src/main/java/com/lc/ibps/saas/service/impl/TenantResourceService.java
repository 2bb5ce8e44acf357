/*
 * Copies menu resources and application resources from a source schema into one or more target
 * tenants, and removes listed ids there. transfeResourceRelation loads the full records, either
 * from the default database for a portal user or from the logged-in tenant's schema, and builds
 * the parameter object that saveResourceRelation writes into each target. validateResourceRelation
 * is a separate check that target tenants exist and have a created schema; neither of the other
 * public methods calls it. Writing runs inline when tenant data shares one datasource; otherwise
 * it is queued on the disruptor engine and runs on another thread with the caller's access token.
 * Every read or write against a tenant forces that tenant and its datasource, then clears both in
 * a finally block.
 */
package com.lc.ibps.saas.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanCopier;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppresRepository;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean with setter injection and no per-call state in fields; the tenant and datasource in
 * use are carried by TenantContext and DbContextHolder instead.
 */
@Service
public class TenantResourceService {

    /**
     * Repositories serve the reads (findByIds, findByAliases, findAll), while the Appres and
     * Resources domain fields below perform the batch creates and removals.
     */
    private ResourcesRepository resourcesRepository;
    private AppresRepository appresRepository;
    /**
     * Used only when tenants have separate datasources, to run the save asynchronously.
     */
    private DisruptorEngine disruptorEngine;
    private Appres appres;
    private Resources resources;
    private SaasTenantRepository saasTenantRepository;

	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository = saasTenantRepository;
	}
    @Autowired
    public void setResourcesRepository(ResourcesRepository resourcesRepository) {
        this.resourcesRepository = resourcesRepository;
    }

    @Autowired
    public void setAppresRepository(AppresRepository appresRepository) {
        this.appresRepository = appresRepository;
    }

    @Autowired
    public void setDisruptorEngine(DisruptorEngine disruptorEngine) {
        this.disruptorEngine = disruptorEngine;
    }
    @Autowired
    public void setAppres(Appres appres) {
        this.appres = appres;
    }

    @Autowired
    public void setResources(Resources resources) {
        this.resources = resources;
    }


    /**
     * 校验资源授权参数
     *
     * @param tenantResourceRelationVo
     */
	public void validateResourceRelation(TenantResourceRelationVo tenantResourceRelationVo) {
	    // Collects the names of tenants whose schema is not ready, each followed by a comma, so
	    // all of them are reported in one exception rather than stopping at the first.
	    StringBuilder error = new StringBuilder();
        for (String tenantId : tenantResourceRelationVo.getTargetTenantIds()) {
            // 获取id的租户信息
            SaasTenantPo tenantPo = this.saasTenantRepository.get(tenantId);
            // A missing tenant throws at once, so names already gathered for earlier tenants are
            // not reported.
            if (BeanUtils.isEmpty(tenantPo)) {
                // 查询不到租户，抛出异常提示
                throw new BaseException(StateEnum.ERROR_SAAS_NO_FOUND_TENANT.getCode(), StateEnum.ERROR_SAAS_NO_FOUND_TENANT.getText());
            }
            // 获取ouath的providerid
            String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
            // The schema checked is the one registered for the OAuth server provider id, read from
            // app.oauth2server.id, with the shown default when the property is unset.
            SaasTenantSchemaPo schemaPo = tenantPo.getNewSchemaByProviderId(oauthProviderId);
            // A tenant counts as not ready when it has no such schema or its status is anything
            // other than CREATED.
            if (BeanUtils.isEmpty(schemaPo) || !TenantSchemaStatus.CREATED.getValue().equals(schemaPo.getSchemaStatus())) {
                error.append(tenantPo.getName()).append(",");
            }
        }
        if (BeanUtils.isNotEmpty(error.toString())) {
            // Drops the final comma: for tenants A and B the buffer holds "A,B," and the message
            // receives "A,B".
            String tenantNames = error.deleteCharAt(error.length()-1).toString();
            // The joined names go both into the formatted message text and as an extra argument of
            // the exception.
            throw new BaseException(StateEnum.ERROR_SAAS_TENANT_SPACE_HAS_GENERATED_OR_BEEN_DELETED.getCode(), String.format(StateEnum.ERROR_SAAS_TENANT_SPACE_HAS_GENERATED_OR_BEEN_DELETED.getText(), tenantNames), tenantNames);
        }
	}

    /**
     * 把需要授权的入参转换成相应的资源，应用资源，要删除的资源及应用资源的集合
     *
     * @param tenantResourceRelationVo
     */
    public TenantResourceRelationParamVo transfeResourceRelation(TenantResourceRelationVo tenantResourceRelationVo) {
        TenantResourceRelationParamVo tenantResourceRelationParamVo = new TenantResourceRelationParamVo();
        List<String> resourceIds = tenantResourceRelationVo.getResourceIds();
        List<String> removeResIds = tenantResourceRelationVo.getRemoveResIds();
        List<String> appResourceIds = tenantResourceRelationVo.getAppResourceIds();
        List<String> removeAppResIds = tenantResourceRelationVo.getRemoveAppResIds();
        List<String> targetTenantIds = tenantResourceRelationVo.getTargetTenantIds();
        List<ResourcesPo> resourcesPos = new ArrayList<>();
        List<AppresPo> appresPos = new ArrayList<>();
        // Portal users read from the default database without switching; -999 is only passed
        // through, and transRes ignores the tenant id when isPortalUser is true.
        if (TenantContext.isPortalUser()) {
            // 默认从默认库取数据
            transRes(true, "-999", resourceIds, appResourceIds, resourcesPos, appresPos);
        } else if (TenantContext.isTenantAdmin()) {
            // Takes the second entry of the logged-in user's tenant list, at index 1, as the
            // source tenant, so that list must hold at least two maps with an id key.
            List<Map> pos = (List<Map>) TenantContext.getTenants();
            Map tenant = pos.get(1);
            String tenantId = tenant.get("id").toString();
            // A tenant cannot be both source and target: any target id equal to the source id
            // aborts the call before anything is read.
            for (String id : targetTenantIds) {
                if (tenantId.equals(id)) {
                    throw new BaseException(StateEnum.ERROR_SAAS_TARGET_TENANT_ID_CONTAINS_LOGGED.getCode(), StateEnum.ERROR_SAAS_TARGET_TENANT_ID_CONTAINS_LOGGED.getText());
                }
            }
            transRes(false, tenantId, resourceIds, appResourceIds, resourcesPos, appresPos);
        }
        // When the user is neither a portal user nor a tenant admin, both record lists stay empty,
        // while the removal ids and target ids still pass through.
        tenantResourceRelationParamVo.setResources(resourcesPos);
        // Removal ids are passed on untouched, with no lookup or alias mapping applied to them.
        tenantResourceRelationParamVo.setRemoveResources(removeResIds);
        tenantResourceRelationParamVo.setAppResources(appresPos);
        tenantResourceRelationParamVo.setRemoveAppResources(removeAppResIds);
        tenantResourceRelationParamVo.setTargetTenantIds(tenantResourceRelationVo.getTargetTenantIds());
        return tenantResourceRelationParamVo;
    }

    /**
     * Fills the caller-supplied output lists with full records for the chosen ids. For a tenant
     * admin it first forces the source tenant and, when a datasource alias exists, switches to it,
     * so both queries run in that tenant's schema. The finally block then clears both, so later
     * work on this thread does not stay on that tenant.
     */
    private void transRes(boolean isPortalUser, String tenantId, List<String> resourceIds, List<String> appResourceIds, List<ResourcesPo> resourcesPos, List<AppresPo> appresPos) {
        List<ResourcesPo> resourcesPosQuery = null;
        List<AppresPo> appresPosQuery = null;
        try {
            if (!isPortalUser) {
                // 切库查询租户下的菜单资源和应用资源
                TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));
                String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(tenantId, TenantUtil.getProviderId());
                if (StringUtil.isNotBlank(dsAlias)) {
                    DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                }
            }
            // A null id list skips that query entirely and leaves its output list untouched; the
            // id "0" is dropped before querying.
            if (resourceIds != null) {
                List<String> resourceIdsQuery = Lists.newArrayList();
                resourceIds.forEach(resourceId -> {
                    if (!"0".equals(resourceId)) {
                        resourceIdsQuery.add(resourceId);
                    }
                });
                resourcesPosQuery = this.resourcesRepository.findByIds(resourceIdsQuery);
            }
            if (appResourceIds != null) {
                List<String> appResourceIdQuery = Lists.newArrayList();
                appResourceIds.forEach(appResourceId -> {
                    if (!"0".equals(appResourceId)) {
                        appResourceIdQuery.add(appResourceId);
                    }
                });
                appresPosQuery = this.appresRepository.findByIds(appResourceIdQuery);
            }
            // The id hits are used only for their aliases: the rows added to the output are
            // whatever findByAliases returns for those aliases in the same datasource, not the
            // rows found by id.
            if (BeanUtils.isNotEmpty(resourcesPosQuery)) {
                List<String> resourceAliases = Lists.newArrayList();
                resourcesPosQuery.forEach(resourcesPo -> {
                    // 做别名集合
                    resourceAliases.add(resourcesPo.getAlias());
                });
                // 根据集合里设置的别名在当前库中再次查询菜单资源
                resourcesPosQuery = this.resourcesRepository.findByAliases(resourceAliases);
                resourcesPos.addAll(resourcesPosQuery);
            }
            if (BeanUtils.isNotEmpty(appresPosQuery)) {
                List<String> appresAliases = Lists.newArrayList();
                appresPosQuery.forEach(appresPo -> {
                    // 做别名集合
                    appresAliases.add(appresPo.getAlias());
                });
                // 根据集合里设置的别名在当前库中再次查询应用资源
                appresPosQuery = this.appresRepository.findByAliases(appresAliases);
                appresPos.addAll(appresPosQuery);
            }
        } catch (Exception e) {
            // Any failure, including one during the datasource switch, is rethrown as
            // BaseException, and the finally block still resets the context.
            throw new BaseException(e);
        } finally {
            if (!isPortalUser) {
                // 清除数据源
                DbContextHolder.clearDataSource();
                TenantContext.clearForceTenantObject();
            }
        }
    }

    public void saveResourceRelation(TenantResourceRelationParamVo vo) {
        // 获取数据
        List<ResourcesPo> resourcesPos = vo.getResources();
        List<String> removeResPos = vo.getRemoveResources();
        List<AppresPo> appresPos = vo.getAppResources();
        List<String> removeAppresPos = vo.getRemoveAppResources();
        List<String> targetTenantIds = vo.getTargetTenantIds();
        // With one shared tenant datasource the save runs on the calling thread and any failure
        // reaches the caller; otherwise it is queued and this method returns before any tenant is
        // written.
        if (TenantUtil.isTenantDatasourceSingle()) {
            saveTenantResource(targetTenantIds, resourcesPos, removeResPos, appresPos, removeAppresPos);
        } else {
            saveTenantResourceFunction(resourcesPos, removeResPos, appresPos, removeAppresPos, targetTenantIds);
        }
    }

    private void saveTenantResourceFunction(List<ResourcesPo> resourcesPos, List<String> removeResPos, List<AppresPo> appresPos, List<String> removeAppresPos, List<String> targetTenantIds) {
        // The MDC log context and the current access token are captured here on the calling
        // thread, so the worker logs with the caller's context and acts with the caller's token.
        DisruptorModel<ResourceRelationVo> model = new DisruptorModel<>();
        Function<ResourceRelationVo, Void> execution = createFunction();
        model.setContext(LogUtil.getMDC());
        model.setExecution(execution);
        model.setExecutionInput(new ResourceRelationVo(ContextUtil.getCurrentAccessToken(), targetTenantIds, resourcesPos, removeResPos, appresPos, removeAppresPos));
        disruptorEngine.publishEvent(model);
    }

    /**
     * Event payload handed to the disruptor worker; the constructor stores the given list
     * references without copying them.
     */
    public static class ResourceRelationVo {
        String token;
        List<String> targetTenantIds;
        List<ResourcesPo> resourcesPos;
        List<String> removeResPos;
        List<AppresPo> appresPos;
        List<String> removeAppResPos;

        public ResourceRelationVo() {

        }

        public ResourceRelationVo(String token, List<String> targetTenantIds, List<ResourcesPo> resourcesPos, List<String> removeResPos, List<AppresPo> appresPos, List<String> removeAppResPos) {
            this.token = token;
            this.targetTenantIds = targetTenantIds;
            this.resourcesPos = resourcesPos;
            this.removeResPos = removeResPos;
            this.appresPos = appresPos;
            this.removeAppResPos = removeAppResPos;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<String> getTargetTenantIds() {
            return targetTenantIds;
        }

        public void setTargetTenantIds(List<String> targetTenantIds) {
            this.targetTenantIds = targetTenantIds;
        }

        public List<ResourcesPo> getResourcesPos() {
            return resourcesPos;
        }

        public void setResourcesPos(List<ResourcesPo> resourcesPos) {
            this.resourcesPos = resourcesPos;
        }

        public List<AppresPo> getAppresPos() {
            return appresPos;
        }

        public void setAppresPos(List<AppresPo> appresPos) {
            this.appresPos = appresPos;
        }

        public List<String> getRemoveResPos() {
            return removeResPos;
        }

        public void setRemoveResPos(List<String> removeResPos) {
            this.removeResPos = removeResPos;
        }

        public List<String> getRemoveAppResPos() {
            return removeAppResPos;
        }

        public void setRemoveAppResPos(List<String> removeAppResPos) {
            this.removeAppResPos = removeAppResPos;
        }
    }

    private Function<ResourceRelationVo, Void> createFunction() {
        return (resourceRelationVo) -> {
            // The token has to be set before saveTenantResource runs, so that calls made during
            // the save use the publishing caller's token.
            ContextUtil.setCurrentAccessToken(resourceRelationVo.getToken());
            saveTenantResource(resourceRelationVo.getTargetTenantIds(), resourceRelationVo.getResourcesPos(), resourceRelationVo.getRemoveResPos(), resourceRelationVo.getAppresPos(), resourceRelationVo.getRemoveAppResPos());
            return null;
        };
    }

    /**
     * Writes into each target tenant in turn, switching tenant and datasource on every iteration.
     * The first failure is rethrown as BaseException and ends the loop, so tenants earlier in the
     * list keep their changes and later ones are not touched.
     */
    private String saveTenantResource(List<String> targetTenantIds, List<ResourcesPo> resourcesPos, List<String> removeResPos, List<AppresPo> appresPos, List<String> removeAppresPos) {
        StringBuilder errorMessage = new StringBuilder();
        for (String targetTenantId : targetTenantIds) {
            try {
                TenantContext.forceTenantObject(TenantQueryUtil.get(targetTenantId));
                String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(targetTenantId, TenantUtil.getProviderId());
                if (StringUtil.isNotBlank(dsAlias)) {
                    DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
                }
                // 处理资源和应用资源
                String schemaType = TenantUtil.TenantSchemaUtil.getSchemaType(targetTenantId, TenantUtil.getProviderId());
                handleRes(schemaType, targetTenantId, resourcesPos, removeResPos);
                handleAppres(schemaType, targetTenantId, appresPos, removeAppresPos);
            } catch (Exception e) {
                throw new BaseException(e);
            } finally {
                // 清除数据源
                DbContextHolder.clearDataSource();
                // Cleared even on failure, so the next iteration and the caller start without a
                // forced tenant or datasource.
                TenantContext.clearForceTenantObject();
            }
        }
        return errorMessage.toString();
    }

    /**
     * Adds each source resource the target lacks, then removes the listed ids. Existence is
     * checked against every resource visible in the current datasource: by the raw id in "ds" mode
     * and by the prefixed id in "table" mode. For any other schema type nothing counts as
     * existing, so every resource is added unchanged.
     */
    private void handleRes(String schemaType, String targetTenantId, List<ResourcesPo> resourcesPos, List<String> removeResPos) {
        List<ResourcesPo> addList = new ArrayList<>();
        List<ResourcesPo> list = this.resourcesRepository.findAll();
        Set<String> idSet = idSet(list);
        Boolean flag = false;
        for (ResourcesPo resourcesPo : resourcesPos) {
            flag = false;
            String tbResId = StringUtil.build(targetTenantId, resourcesPo.getId());
            if ("ds".equalsIgnoreCase(schemaType) && idSet.contains(resourcesPo.getId())) {
                // 是独立schema且目标租户里存在此id
                flag = true;
            } else if ("table".equalsIgnoreCase(schemaType) && idSet.contains(tbResId)) {
                // tenantId+"模块id"在目标租户里存在
                flag = true;
            }
            if (!flag) {
                if ("table".equalsIgnoreCase(schemaType)) {
                    // Works on a copy, so the shared source objects, reused for the next target
                    // tenant, keep their original ids and paths.
                    resourcesPo = BeanCopier.copy(resourcesPo);
                    resourcesPo.setId(StringUtil.build(targetTenantId, resourcesPo.getId()));
                    resourcesPo.setTenantId(targetTenantId);
                    // A parent id that is zero or empty is left as is; any other parent gets the
                    // same tenant prefix, so the tree links point at the tenant's own rows.
                    if (!StringValidator.isZeroEmpty(resourcesPo.getParentId())) {
                        resourcesPo.setParentId(StringUtil.build(targetTenantId, resourcesPo.getParentId()));
                    }
                    String path = resourcesPo.getPath();
                    // Each path segment gets the tenant prefix: with tenant T1, the path 10.20.30
                    // becomes T110.T120.T130. Blank segments, such as one produced by a leading
                    // dot, are skipped, and setLength then removes the trailing dot.
                    if (!StringValidator.isZeroEmpty(path)) {
                        String[] pathArray = path.split("\\.");
                        StringBuilder pathBuilder = new StringBuilder();
                        for (String pathItem : pathArray) {
                            if (StringUtil.isNotBlank(pathItem)) {
                                // 赋值path
                                pathBuilder.append(targetTenantId).append(pathItem).append(".");
                            }
                        }
                        pathBuilder.setLength(pathBuilder.length() - 1);
                        resourcesPo.setPath(pathBuilder.toString());
                    }
                    // The system id is prefixed without a zero or empty check, unlike the parent
                    // id.
                    resourcesPo.setSystemId(StringUtil.build(targetTenantId, resourcesPo.getSystemId()));
                }
                addList.add(resourcesPo);
            }
        }
        // Removal ids are applied exactly as given, without the tenant prefix used for added rows.
        this.resources.createBatch(addList);
        if (BeanUtils.isNotEmpty(removeResPos)) {
            this.resources.removeByIds(removeResPos);
        }
    }

    /**
     * Ids of every resource visible in the current datasource, used for constant-time existence
     * checks.
     */
    private Set<String> idSet(List<ResourcesPo> list) {
        Set<String> set = Sets.newHashSet();
        for (ResourcesPo po : list) {
            set.add(po.getId());
        }
        return set;
    }

    /**
     * Follows the same copy-and-prefix logic as handleRes, with two differences. A raw id match
     * skips the entry in every schema type, and in "table" mode a prefixed match skips it as well.
     * The batch create also runs only when something is left to add.
     */
    private void handleAppres(String schemaType, String targetTenantId, List<AppresPo> appresPos, List<String> removeAppResPos) {
        Boolean flag = false;
        List<AppresPo> addAppList = new ArrayList<>();
        List<AppresPo> applist = this.appresRepository.findAll();
        Set<String> idSet = appIdSet(applist);
        for (AppresPo po : appresPos) {
            flag = false;
            // This raw id check is not limited to "ds" mode, so in "table" mode an entry is
            // skipped when either the plain id or the prefixed id already exists.
            if (idSet.contains(po.getId())) {
                flag = true;
            }
            if ("table".equalsIgnoreCase(schemaType) && idSet.contains(StringUtil.build(targetTenantId, po.getId()))) {
                flag = true;
            }
            if (!flag) {
                if ("table".equalsIgnoreCase(schemaType)) {
                    po = BeanCopier.copy(po);
                    po.setId(StringUtil.build(targetTenantId, po.getId()));
                    po.setTenantId(targetTenantId);
                    if (!StringValidator.isZeroEmpty(po.getParentId())) {
                        po.setParentId(StringUtil.build(targetTenantId, po.getParentId()));
                    }
                    String path = po.getPath();
                    // Same segment prefixing as for resources: with tenant T1, the path 5.6
                    // becomes T15.T16, with the trailing dot removed afterwards.
                    if (!StringValidator.isZeroEmpty(path)) {
                        String[] pathArray = path.split("\\.");
                        StringBuilder pathBuilder = new StringBuilder();
                        for (String pathItem : pathArray) {
                            if (StringUtil.isNotBlank(pathItem)) {
                                // 赋值path
                                pathBuilder.append(targetTenantId).append(pathItem).append(".");
                            }
                        }
                        pathBuilder.setLength(pathBuilder.length() - 1);
                        po.setPath(pathBuilder.toString());
                    }
                    po.setSystemId(StringUtil.build(targetTenantId, po.getSystemId()));
                }
                addAppList.add(po);
            }
        }
        // Skipped on an empty list, so a tenant that already holds every application resource gets
        // no create call.
        if (BeanUtils.isNotEmpty(addAppList)) {
            this.appres.createBatch(addAppList);
        }
        // As with resources, the removal ids are used unprefixed in every schema type.
        if (BeanUtils.isNotEmpty(removeAppResPos)) {
            this.appres.removeByIds(removeAppResPos);
        }
    }

    /**
     * Ids of every application resource visible in the current datasource, used for the existence
     * checks in handleAppres.
     */
    private Set<String> appIdSet(List<AppresPo> list) {
        Set<String> set = Sets.newHashSet();
        for (AppresPo po : list) {
            set.add(po.getId());
        }
        return set;
    }
}
