package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户关联关系管理
 * </pre>
 */
public interface SaasTenantUserRelQueryDao extends IQueryDao<String, SaasTenantUserRelPo> {

	/**
	 * 查询租户下指定类型用户的账号，拼接为一个字符串
	 */
	String getAccountsByTenantIdAndType(String tenantId, TenantUserType tenantUserType);

	/**
	 * 查询租户的上级租户ID（预留）
	 */
	String getParentIdByTenantId(String tenantId);

	/**
	 * 结合数据空间名称列表查询租户的上级租户ID（预留）
	 */
	String getParentIdByTenantIdAndSchemaList(String tenantId, List<String> schemaNameList);

	/**
	 * 统计租户下与指定租户用户账号关联的记录数
	 */
	Integer countByTenantIdAndUserId(String tenantId, String userId);

	/**
	 * 查询指定租户用户账号的关联关系
	 */
	List<SaasTenantUserRelPo> findByUserId(String userId);

	/**
	 * 查询指定租户用户在所属租户中尚无关联关系的记录
	 */
	List<SaasTenantUserRelPo> findNoRelUserByUserId(String userId);

	/**
	 * 查询指定租户用户账号的关联关系，且租户有数据空间名称在列表中
	 */
	List<SaasTenantUserRelPo> findByUserIdAndSaasNameList(String userId, List<String> saasNameList);

	/**
	 * 查询租户的关联关系，且租户有数据空间名称在列表中
	 */
	List<SaasTenantUserRelPo> findByTenantIdAndSaasNameList(String tenantId, List<String> saasNameList);

}
