/*
 * Runs one time slot through the CRUD service. It creates a HorarioDisponivelAgenda entity, sets
 * the times 08:30 and 12:30 and a weekday by id. Then it calls update, which triggers the
 * validator's afterUpdate check. Any DvoException or BusinessException prints its messages and
 * fails the test, so the test passes only when the slot validates and is saved.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.dvo.DvoException;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import junit.framework.Assert;

import org.junit.Test;

public class HorarioDisponivelDvoTestCase extends ServiceBasicTest {

    @Test
    public void testRun() {

        try {
            IEntity horario = UtilsCrud.create(serviceManager, HorarioDisponivelAgenda.class, null);

            horario.getProperty(HorarioDisponivelAgenda.HORA_INICIAL).getValue().setAsCalendar(CalendarUtils.getCalendarTime(8, 30));
            horario.getProperty(HorarioDisponivelAgenda.HORA_FINAL).getValue().setAsCalendar(CalendarUtils.getCalendarTime(12, 30));
            horario.getProperty(HorarioDisponivelAgenda.DIA_SEMANA).getValue().setId(4L);

            UtilsCrud.update(serviceManager, horario, null);
        }
        catch (DvoException e) {
            UtilsTest.showMessageList(e.getErrorList());
            Assert.assertTrue(false);
        }
        catch (BusinessException e) {
            UtilsTest.showMessageList(e.getErrorList());
            Assert.assertTrue(false);
        }
    }
}
