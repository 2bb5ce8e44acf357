package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

/**
 * 
 * <pre> 
 * 描述：系统-租数据源管理
 * </pre>
 */
public interface SaasTenantDatasourceQueryDao extends IQueryDao<String, SaasTenantDatasourcePo> {

}
