// Stand-in for the host platform: the host's boot. It starts the module in a Spring context on MariaDB:
// new AnnotationConfigApplicationContext(HostConfiguration.class).
package com.lc.ibps.host;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mariadb.jdbc.MariaDbPoolDataSource;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

@Configuration
@ComponentScan("com.lc.ibps")
@PropertySource(value = "classpath:host.properties", ignoreResourceNotFound = true)
public class HostConfiguration {

	@Bean
	public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
		return new PropertySourcesPlaceholderConfigurer();
	}

	@Bean(destroyMethod = "close")
	public MariaDbPoolDataSource dataSource(Environment env) throws Exception {
		MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource();
		dataSource.setUrl(env.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/ibps_saas?createDatabaseIfNotExist=true"));
		dataSource.setUser(env.getProperty("db.username", "root"));
		dataSource.setPassword(env.getProperty("db.password", ""));
		return dataSource;
	}

	@Bean
	public DataSourceInitializer dataSourceInitializer(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("sql/saas.sql")));
		return initializer;
	}

	@Bean
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:com/lc/ibps/**/mapping/*.map.xml"));
		org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
		configuration.setMapUnderscoreToCamelCase(true);
		factory.setConfiguration(configuration);
		return factory.getObject();
	}

	@Bean
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}
}
