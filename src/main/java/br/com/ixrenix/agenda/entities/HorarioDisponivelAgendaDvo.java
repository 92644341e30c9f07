/*
 * Validates time slots inside the framework's CRUD lifecycle hooks. Only afterUpdate does any
 * work: it runs validarHoraAgendamento, collects its messages into one DvoException and throws
 * that only if at least one message was gathered. The create and delete hooks are empty, so a slot
 * is checked only when it is updated. The check reads the start and end times through the generic
 * property API, using the name constants from HorarioDisponivelAgenda. It turns the framework's
 * property and entity lookup errors into a BusinessException.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.EntityException;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.PropertyValueException;
import br.com.ixrenix.framework.crud.entity.dvo.DvoBasic;
import br.com.ixrenix.framework.crud.entity.dvo.DvoException;
import br.com.ixrenix.framework.security.entities.UserSession;

public class HorarioDisponivelAgendaDvo extends DvoBasic {

    @Override
    public Class getEntityType() {
        return HorarioDisponivelAgenda.class;
    }

    @Override
    public void afterCreate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException {
    }

    @Override
    public void afterUpdate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException {
        // Starts with an empty list so that more checks could add messages before a single throw.
        DvoException dvoExceptions = new DvoException(new MessageList());

        try {
            validarHoraAgendamento(entity);
        }
        catch (DvoException e) {
            dvoExceptions.getErrorList().addAll(e.getErrorList());
        }

        if (!dvoExceptions.getErrorList().isEmpty()) {
            throw dvoExceptions;
        }
    }

    @Override
    public void afterDelete(IEntity entity, ServiceData serviceDataOwner) throws DvoException, BusinessException {
    }

    @Override
    public void beforeCreate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {
    }

    @Override
    public void beforeDelete(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {
    }

    @Override
    public void beforeUpdate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException {
    }

    /**
     * Skips the check when either time is null. The test case expects 08:30 to 12:30 to pass, so a
     * positive difference means the end is later. Equal times give 0 and are rejected together
     * with an end earlier than the start. The message carries both times as text.
     */
    public void validarHoraAgendamento(IEntity entity) throws DvoException, BusinessException {
        try {
            if (!entity.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().isValueNull() && !entity.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().isValueNull()) {
                if (CalendarUtils.diffTime(entity.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().getAsCalendar(), entity.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().getAsCalendar()) <= 0) {
                    throw new DvoException(MessageList.create(HorarioDisponivelAgendaDvo.class, "HORA_INICIAL_FINAL_INVALIDA", new Object[] {
                            entity.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().getAsString(), entity.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().getAsString() }));
                }
                else {
                    log.debug("Hora inicial e final OK !");
                }
            }
        }
        catch (PropertyValueException e) {
            throw new BusinessException(e.getErrorList());
        }
        catch (EntityException e) {
            throw new BusinessException(e.getErrorList());
        }
    }
}
