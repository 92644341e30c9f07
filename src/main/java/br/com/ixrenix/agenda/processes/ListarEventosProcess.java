package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.agenda.services.HorarioTabelaDia;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.process.ProcessBasic;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.Calendar;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Processo responsavel pela seleção do centro de agenda, recursos e data que serão apresentados.
 */

public class ListarEventosProcess extends ProcessBasic {

  /**
   * Nome do processo
   */
  public static final String PROCESS_NAME = "ListarEventosProcess";

  /**
   * indica que a opção do tipo get é todos os eventos da agenda
   */
  private static final long OPCAO_EVENTOS_TODOS = -2;

  /**
   * @see br.com.ixrenix.framework.core.process.ProcessBasic#getProcessName()
   */
  public String getProcessName() {
    return ListarEventosProcess.PROCESS_NAME;
  }

  // Starts at the current date; runListar passes this Calendar to the service as it is.
  private Calendar dataAgendamento = CalendarUtils.getCalendar();

  /**
   * -1 means no centro is selected, and isTemCentroAgenda tests for it. It stays -1 when the user
   * has no centro.
   */
  private long centroAgendaId = -1L;

  private long recursoAgendaId = -1L;

  private HorarioTabelaDia agenda = null;

  /**
   * @see br.com.ixrenix.framework.core.process.ProcessBasic#start()
   */
  @Override
  public void start() throws ProcessException {
    super.start();
    try {
      // caso não existam centros de agenda disponiveis, deverá ser alertado
      if (this.getListCentroAgenda().isEmpty()) {
        this.getMessageList().add(
                 new BusinessMessage(ListarEventosProcess.class, "CENTRO_VAZIO", new Object[] {}));
      }
      else {
        // seleciona o primeiro centro e o primeiro recurso por padrao
        this.centroAgendaId = (Long) this.getListCentroAgenda().get(0).getValue();
        this.recursoAgendaId = (Long) this.getListRecursoAgenda().get(0).getValue();
        // Loads the day table for the defaults. A failure here only adds messages.
        this.runListar();
      }
    }
    catch (BusinessException e) {
      // Errors from the list queries become process messages instead of failing start.
      this.getMessageList().addAll(e.getErrorList());
    }
  }

  /**
   * @return Retorna dataAgendamento.
   */
  public Calendar getDataAgendamento() {
    return this.dataAgendamento;

  }

  /**
   * @param dataAgendamento dataAgendamento a ser setado.
   */
  public void setDataAgendamento(Calendar dataAgendamento) {
    this.dataAgendamento = dataAgendamento;
  }

  /**
   * Retorna a data de agendamento a partir da dataAgendamento.
   * @return
   */
  public String getDataAgendamentoAsString() {
    return CalendarUtils.formatDate(this.dataAgendamento);
  }

  /**
   * @return Retorna centroAgenda.
   */
  public long getCentroAgendaId() {
    return this.centroAgendaId;
  }

  /**
   * Define o centroAgenda
   * @param centroAgendaId centroAgenda a ser setado.
   */
  public void setCentroAgendaId(long centroAgendaId) throws BusinessException {
    // An unchanged id keeps the current resource selection.
    if (this.centroAgendaId != centroAgendaId) {
      this.centroAgendaId = centroAgendaId;
      // seleciona o primeiro recurso do novo centro de agenda
      this.recursoAgendaId = (Long) this.getListRecursoAgenda().get(0).getValue();
    }
  }

  /**
   * @return Retorna recursoAgenda.
   */
  public long getRecursoAgendaId() {
    return this.recursoAgendaId;

  }

  /**
   * @param recursoId recursoAgenda a ser setado.
   */
  public void setRecursoAgendaId(long recursoId) {
    this.recursoAgendaId = recursoId;
  }

  /**
   * Retorna objeto recursoAgenda
   * @return
   * @throws BusinessException
   */
  public IEntity getRecursoAgenda() throws BusinessException {
    // Only -1 returns null without a lookup.
    if (this.recursoAgendaId != -1) {
      return UtilsCrud.retrieve(this.getProcessManager().getServiceManager(), RecursoAgenda.class,
               this.recursoAgendaId, null);
    }
    return null;
  }

  /**
   * Retorna a lista de centros de agenda
   * @return
   * @throws BusinessException
   */
  public List<SelectItem> getListCentroAgenda() throws BusinessException {
    StringBuffer hqlWhere = new StringBuffer();
    // Keeps only centros whose applicationUsers include the session user. The user id is appended
    // into the query text.
    hqlWhere.append("entity").append('.').append("id").append(" in (SELECT centro.id FROM ").append(
             CentroAgenda.class.getSimpleName()).append(" centro JOIN centro.").append(
             "applicationUsers").append(" user WHERE user.").append("id").append(" = ").append(
             this.getUserSession().getUser().getId()).append(")");

    return this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(
             CentroAgenda.class, hqlWhere.toString());
  }

  /**
   * Retorna a lista do recurso de agenda
   * @return
   * @throws BusinessException
   */
  public List<SelectItem> getListRecursoAgenda() throws BusinessException {
    StringBuffer hqlWhere = new StringBuffer();
    hqlWhere.append(
             "entity in (SELECT elements(centro.recursosAgenda) FROM CentroAgenda centro WHERE centro.id = ").append(
             this.getCentroAgendaId()).append(")");

    List<SelectItem> result =
             this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(
                      RecursoAgenda.class, hqlWhere.toString());
    // The two fixed entries always go first. So the list is never empty, and index 0 is always -2,
    // even for a centro without resources.
    result.add(0, new SelectItem(Long.valueOf(ListarEventosProcess.OPCAO_EVENTOS_TODOS), "(Todos)"));
    result.add(1, new SelectItem(Long.valueOf(-1), "(Sem recurso)"));
    return result;
  }

  /**
   * Executa o servico de listar o evento do dia
   * @return
   */
  public boolean runListar() {
    super.beforeRun();
    try {
      ServiceData sd = new ServiceData("ListarEventosDiaService", null);
      sd.getArgumentList().setProperty("dataAgendamento", this.dataAgendamento);
      sd.getArgumentList().setProperty("centroAgenda", this.centroAgendaId);
      // For -2 the resource argument is left out; -1 is passed on as a value.
      if (this.recursoAgendaId != ListarEventosProcess.OPCAO_EVENTOS_TODOS) {
        sd.getArgumentList().setProperty("recursoAgenda", this.recursoAgendaId);
      }

      // execute service
      this.getProcessManager().getServiceManager().execute(sd);

      // If execute throws, this line is skipped and the previous table stays.
      this.agenda = (HorarioTabelaDia) sd.getFirstOutput();

      return true;
    }
    catch (BusinessException e) {
      this.getMessageList().addAll(e.getErrorList());
    }
    // Returns false when the service fails; the errors are in the message list.
    return false;
  }

  /**
   * TRUE: se existir horarios disponiveise
   * @return
   */
  public boolean isTemHorarios() {
    if ((this.getAgenda() != null) && (!this.getAgenda().getHorariosCelula().isEmpty())) {
      return true;
    }
    return false;
  }

  /**
   * TRUE: se centro de agenda estiver setado
   * @return
   */
  public boolean isTemCentroAgenda() {
    if (this.getCentroAgendaId() != -1) {
      return true;
    }
    return false;
  }

  /**
   * TRUE se recurso de agenda estiver setado
   * @return
   */
  public boolean isTemRecursoAgenda() {
    // Neither fixed entry counts as a specific resource.
    if ((this.getRecursoAgendaId() != ListarEventosProcess.OPCAO_EVENTOS_TODOS) && (this.getRecursoAgendaId() != -1)) {
      return true;
    }
    return false;

  }

  public HorarioTabelaDia getAgenda() {
    return this.agenda;

  }

}
