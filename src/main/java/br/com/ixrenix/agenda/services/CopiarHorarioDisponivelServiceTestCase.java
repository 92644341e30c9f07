/*
 * Copies the available hours of centre 1 into centre 2 through the service manager, then prints
 * the resulting messages and both entities. The retrieved IEntity wrappers are passed as they are
 * because the service unwraps them with getObject(). Any ServiceException or other exception fails
 * the test, and the merged hours themselves are not checked by an assertion.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.test.ServiceBasicTest;
import br.com.ixrenix.framework.core.test.UtilsTest;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import junit.framework.Assert;

import org.junit.Test;

/**
 * Teste do serviço CopiarHorarioDisponivelService
 */

public class CopiarHorarioDisponivelServiceTestCase extends ServiceBasicTest {

  @Test
  public void testExecute() throws BusinessException {
    try {
      IEntity centroOrigem =
               UtilsCrud.retrieve(this.serviceManager, CentroAgenda.class, 1L, null);
      IEntity centroDestino =
               UtilsCrud.retrieve(this.serviceManager, CentroAgenda.class, 2L, null);

      // Only the origin and destination centre keys are set, so the service takes the centre
      // branch for both and saves no resource.
      ServiceData sd = new ServiceData(CopiarHorarioDisponivelService.SERVICE_NAME, null);
      sd.getArgumentList()
               .setProperty(
                        CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_ORIGEM_OPT,
                        centroOrigem);
      sd.getArgumentList().setProperty(
               CopiarHorarioDisponivelService.IN_CENTRO_AGENDA_DESTINO_OPT,
               centroDestino);
      System.out.println("::Iniciando ListarEventosServiceTestCase");
      this.serviceManager.execute(sd);

      UtilsTest.showMessageList(sd.getMessageList());

      // visualiza os centros de agenda
      UtilsTest.showEntityProperties(centroOrigem);
      UtilsTest.showEntityProperties(centroDestino);

    }
    catch (ServiceException se) {
      // The service's error list is printed before the forced failure so the cause shows in the
      // output.
      UtilsTest.showMessageList(se.getErrorList());
      Assert.assertTrue(false);
    }
    catch (Exception e) {
      e.printStackTrace();
      Assert.assertTrue(false);
    }
  }
}
