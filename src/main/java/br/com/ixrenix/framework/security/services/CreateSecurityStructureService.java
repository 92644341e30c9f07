/*
 * Creates one security group and one application user, then links the user to that group. The
 * group is created, named, given its allowAll flag and saved first, so the user's securityGroups
 * list receives a group that is already saved. The user is then saved with that link, and an info
 * message carries both objects. Any failure surfaces as a ServiceException.
 */
package br.com.ixrenix.framework.security.services;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.entities.SecurityGroup;

/**
 * Cria um grupo de segurança e um usuário com o login dado, dentro desse grupo. O grupo guarda se
 * tudo permite.
 */
public class CreateSecurityStructureService extends ServiceBasic {

	public static final String SERVICE_NAME = "CreateSecurityStructureService";

	/**
	 * Argument keys read from the ServiceData argument list; allowAll is passed to the group's
	 * property exactly as given, with no check or conversion here.
	 */
	public static final String IN_USER_LOGIN = "userLogin";
	public static final String IN_GROUP_NAME = "groupName";
	public static final String IN_ALLOW_ALL_BOOL = "allowAll";

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void execute(ServiceData serviceData) throws ServiceException {
		try {
			// Each UtilsCrud call receives the same ServiceData, so the group and user writes run
			// with the caller's service context.
			IEntity group = UtilsCrud.create(getServiceManager(), SecurityGroup.class, serviceData);
			group.setPropertyValue("name", serviceData.getArgumentList().getProperty(IN_GROUP_NAME));
			group.setPropertyValue("allowAll", serviceData.getArgumentList().getProperty(IN_ALLOW_ALL_BOOL));
			UtilsCrud.update(getServiceManager(), group, serviceData);

			IEntity user = UtilsCrud.create(getServiceManager(), ApplicationUser.class, serviceData);
			user.setPropertyValue("login", serviceData.getArgumentList().getProperty(IN_USER_LOGIN));
			// Adding the group to the list returned by the property changes the user entity in
			// place, and the update that follows writes that link.
			user.getProperty("securityGroups").getValue().getAsEntityList().add(group);
			UtilsCrud.update(getServiceManager(), user, serviceData);

			// The SUCESSO message takes the saved user and group objects as its arguments.
			addInfoMessage(serviceData, "SUCESSO", user.getObject(), group.getObject());
		} catch (ServiceException e) {
			throw e;
		} catch (BusinessException e) {
			throw new ServiceException(e.getErrorList());
		}
	}
}
