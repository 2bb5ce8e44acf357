package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户管理
 * </pre>
 */
public interface SaasTenantUserQueryDao extends IQueryDao<String, SaasTenantUserPo> {

}
