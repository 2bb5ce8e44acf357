/*
 * Loads and maps tenant-user records through the query DAO, using the base repository's keyed
 * lookups and its cache named "ibps.tenant". Lookups by phone, account or email run a named DAO
 * statement and pass the result through transferPo, while getInternal fills in a record's tenant
 * name from SaasTenantRepository. Records can also be turned into party users or into an
 * id-to-name map.
 */
package com.lc.ibps.saas.repository.impl;

import com.google.common.collect.Maps;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantYNStatus;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.domain.SaasTenantUser;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：企业用户表 资源库
 * </pre>
 */
@Repository
public class SaasTenantUserRepositoryImpl extends AbstractRepository<String, SaasTenantUserPo, SaasTenantUser> implements SaasTenantUserRepository {

    private SaasTenantUserQueryDao saasTenantUserQueryDao;

    private SaasTenantRepository saasTenantRepository;

    @Autowired
    public void setSaasTenantUserQueryDao(SaasTenantUserQueryDao saasTenantUserQueryDao) {
        this.saasTenantUserQueryDao = saasTenantUserQueryDao;
    }

    @Autowired
    public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
        this.saasTenantRepository = saasTenantRepository;
    }

    @Override
    public Class<SaasTenantUserPo> getPoClass() {
        return SaasTenantUserPo.class;
    }

    @Override
    public String getInternalCacheName() {
        return "ibps.tenant";
    }

    @Override
    protected IQueryDao<String, SaasTenantUserPo> getQueryDao() {
        return saasTenantUserQueryDao;
    }

    /**
     * Fills the tenant name by loading the parent tenant by tenantId; a null record or a missing
     * tenant leaves the name unchanged.
     */
    @Override
    public void getInternal(SaasTenantUserPo po) {
    	if(BeanUtils.isNotEmpty(po)){
    		SaasTenantPo parent=saasTenantRepository.get(po.getTenantId());
			if(BeanUtils.isNotEmpty(parent)){
				po.setTenantName(parent.getName());
			}
    	}
    }

    @Override
    public List<SaasTenantUserPo> findSuperByTenant(String tenantId, TenantApproveStatus status) {
        // The isSuper flag is fixed to the super value, so only super users of the tenant with the
        // given approval status are returned; status must not be null because its value is read
        // here.
        return findByKey("findSuperByTenant", "findSuperIdsByTenant", b().a("tenantId", tenantId)
                .a("isSuper", TenantYNStatus.IS_SUPER_Y.getValue())
                .a("status", status.getValue()).p()
        );
    }

    @Override
    public SaasTenantUserPo getByPhone(String mobile) {
        // The statement result is passed through transferPo rather than returned as fetched;
        // account and email lookups below follow the same pattern.
        SaasTenantUserPo po = saasTenantUserQueryDao.getByKey("getIdByPhone", b().a("phone", mobile).p());
        return transferPo(po);
    }

    @Override
    public SaasTenantUserPo getByAccount(String account) {
        SaasTenantUserPo po= saasTenantUserQueryDao.getByKey("getIdByAccount", b().a("account", account).p());
        return transferPo(po);
    }

    @Override
    public SaasTenantUserPo getByEmail(String email) {
        SaasTenantUserPo po=saasTenantUserQueryDao.getByKey("getIdByEmail", b().a("email", email).p());
        return transferPo(po);
    }

    @Override
    public PartyUserPo toPartyUserPo(SaasTenantUserPo po) {
        if (BeanUtils.isEmpty(po)) {
            return null;
        }
        PartyUserPo user = new PartyUserPo();
        // Matching non-null fields are copied first, then the fields that differ are set: fullname
        // from name, and isSuper as the first character of the string flag, which must therefore
        // be non-null and non-empty.
        BeanUtils.copyNotNullProperties(user, po);
        user.setFullname(po.getName());
        user.setIsSuper(po.getIsSuper().charAt(0));
        return user;
    }

    @Override
    public Map<String, String> findNameMapByUserIds(String[] userIds){
        List<SaasTenantUserPo> list= findByKey("findNameMapByUserIds", "findNameMapByUserIds", b()
                .a("userIds", userIds).p()
        );

        // Returns an empty map, not null, when nothing matches; if two records shared an id, the
        // later record's name would replace the earlier one.
        Map<String, String> nameMap= Maps.newHashMap();
        if(BeanUtils.isEmpty(list)){
            return nameMap;
        }

        for(SaasTenantUserPo saasTenantUserPo:list){
            nameMap.put(saasTenantUserPo.getId(), saasTenantUserPo.getName());
        }
        return nameMap;
    }


    @Override
    public void evict(String pk) {
        super.evict(pk);
        // Calls both base-class eviction overloads for the key, the single-argument form and the
        // three-argument form.
        super.evict(pk, true, null);
    }
}
