/*
 * Lists agenda events by turning optional filters from the argument list into QueryCondiction
 * objects and an HQL where fragment, then handing the search to QueryService through the service
 * manager. execute first reads every input, using -1 or null to mean "not given". It then builds
 * the field conditions, the date-overlap clause and the order expression, and runs the nested
 * QueryService call. The resulting list is added to the caller's output as one entry. Any failure
 * comes out as a ServiceException.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceException;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.services.QueryCondiction;
import br.com.ixrenix.framework.crud.services.QueryService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serviço que lista os eventos cadastrados de acordo com os parâmetros passados na lista de parâmetros
 * 
 * <input>
 * <param name="centroAgenda" type"Long"/>
 * <param name="dataHoraInicial" type"Calendar"/>
 * <param name="dataHoraFinal" type"Calendar"/>
 * <param name="recursoAgendaId" type"Long"/>
 * <param name="pessoaId" type"Long"/>
 * <param name="ordenar" type"Integer"/>
 * <param name="excluirEventoId" type"Long"/>
 * </input>
 * 
 * <output>
 * <param type"java.util.List&lt;EventoBean&gt;"/>
 * </output>
 */
public class ListarEventosService extends ServiceBasic {

    /**
     * getServiceName returns this value, and callers name the service with it when they build
     * ServiceData, as the test does.
     */
    public static final String SERVICE_NAME = "ListarEventosService";

    /**
     * Only this key is read without a containsProperty check, so when it is absent the value is
     * null and no centro agenda condition is added.
     */
    public static final String IN_CENTRO_AGENDA_ID = "centroAgenda";
    public static final String IN_DATA_HORA_INICIAL_OPT = "dataHoraInicial";
    public static final String IN_DATA_HORA_FINAL_OPT = "dataHoraFinal";
    public static final String IN_RECURSO_ID_OPT = "recursoAgendaId";
    public static final String IN_PESSOA_ID_OPT = "pessoaId";

    public static final String IN_ORDEM_OPT = "ordenar";
    public static final String IN_EXCLUIR_EVENTO_ID_OPT = "excluirEventoId";
    
    /**
     * These are the accepted values for the "ordenar" argument; any other integer matches no case
     * in the switch below, so no order expression is sent to QueryService.
     */
    public static final int ORDEM_DATA_HORA = 0;
    public static final int ORDEM_PESSOA = 1;
    public static final int ORDEM_RECURSO = 2;
    
    public ListarEventosService() {
        super();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void execute(ServiceData serviceData) throws ServiceException {

        log.debug("::Iniciando execução do servico ListarEventosService");
        
        try {

            // Entradas:
            Long inCentroAgendaId = (Long) serviceData.getArgumentList().getProperty(IN_CENTRO_AGENDA_ID);

            // Both period bounds stay null when absent, and the date clause is built only when
            // both are present, so passing just one of them leaves the query without a period
            // filter.
            Calendar inDataHoraInicial = null;
            if (serviceData.getArgumentList().containsProperty(
                    IN_DATA_HORA_INICIAL_OPT)) {
                inDataHoraInicial = (Calendar) serviceData
                        .getArgumentList().getProperty(
                                IN_DATA_HORA_INICIAL_OPT);
            }

            Calendar inDataHoraFinal = null;
            if (serviceData.getArgumentList().containsProperty(
                    IN_DATA_HORA_FINAL_OPT)) {
                inDataHoraFinal = (Calendar) serviceData
                        .getArgumentList().getProperty(
                                IN_DATA_HORA_FINAL_OPT);
            }

            Long inRecursoAgendaId = null;
            if (serviceData.getArgumentList().containsProperty(IN_RECURSO_ID_OPT)) {
                inRecursoAgendaId = (Long) serviceData.getArgumentList().getProperty(IN_RECURSO_ID_OPT);
            }

            // Parâmetro opcional, se passado, faz o filtro na pessoa informada
            // caso nao seja informado, a pessoa nao é incluida no filtro da consulta
            long inPessoaId = -1;
            if (serviceData.getArgumentList().containsProperty(IN_PESSOA_ID_OPT)) {
                // The key being present with a null value makes unboxing throw a
                // NullPointerException, which the generic catch turns into an internal error;
                // passing -1 explicitly behaves the same as omitting the argument.
                inPessoaId = (Long) serviceData.getArgumentList().getProperty(IN_PESSOA_ID_OPT);
            }
            
            // Ordem
            int inOrdem = 0;
            if (serviceData.getArgumentList().containsProperty(IN_ORDEM_OPT)) {
                // The default 0 equals ORDEM_DATA_HORA, so requests without this argument are
                // sorted by event start.
                inOrdem = (Integer) serviceData.getArgumentList().getProperty(IN_ORDEM_OPT);
            }
            
            // Excluir Evento
            long inExcluirEvento = -1;
            if (serviceData.getArgumentList().containsProperty(IN_EXCLUIR_EVENTO_ID_OPT)) {
                // -1 is the "no exclusion" sentinel, tested by the id condition below; a wrongly
                // typed value fails the cast and ends in the generic catch.
                inExcluirEvento = 
                    (Long) serviceData.getArgumentList().getProperty(IN_EXCLUIR_EVENTO_ID_OPT);
            }
            
            
            log.debug("Buscando eventos");
            
            // Each condition added to this list gets INIT_AND as its initial operator.
            List<QueryCondiction> condictions = new ArrayList<QueryCondiction>();

            if (inCentroAgendaId != null) {
                // operador 0: igual
                QueryCondiction condiction = new QueryCondiction(this.getServiceManager().getEntityManager(), EventoAgenda.class,
                        "centroAgenda", 0, inCentroAgendaId.toString(), "");
                condiction.setInitOperator(QueryCondiction.INIT_AND);
                condictions.add(condiction);
            }

            if (inRecursoAgendaId != null) {
                // se o recurso informado foi -1 (todos recursos), então trazer todos os eventos que não possuam recursoAgenda
                if (inRecursoAgendaId == -1) {
                    QueryCondiction condiction = new QueryCondiction(this.getServiceManager().getEntityManager(), EventoAgenda.class,
                            "recursoAgenda", QueryCondiction.OPERATOR_NULL, "", "");
                    condiction.setInitOperator(QueryCondiction.INIT_AND);                    
                    condictions.add(condiction);                    
                
                } else {
                    QueryCondiction condiction = new QueryCondiction(this.getServiceManager().getEntityManager(), EventoAgenda.class,
                            "recursoAgenda", 0, Long.toString(inRecursoAgendaId), "");
                    condiction.setInitOperator(QueryCondiction.INIT_AND);
                    condictions.add(condiction);
                }
            }

            // Only the -1 sentinel skips this filter; the person id is sent as a decimal string
            // like the other ids.
            if (inPessoaId != -1 ) {
                QueryCondiction condiction = new QueryCondiction(this.getServiceManager().getEntityManager(), EventoAgenda.class,
                        "pessoa", 0, Long.toString(inPessoaId), "");
                condiction.setInitOperator(QueryCondiction.INIT_AND);
                condictions.add(condiction);                
            }
            
            if (inExcluirEvento != -1) {
                // operador 1: diferente
                QueryCondiction condiction = new QueryCondiction(this.getServiceManager().getEntityManager(), EventoAgenda.class,
                        "id", 1, Long.toString(inExcluirEvento), "");
                condiction.setInitOperator(QueryCondiction.INIT_AND);
                condictions.add(condiction);                            
            }
            
            String hqlWhere = "";
            // The three OR'd clauses are wrapped in one outer pair of parentheses and match an
            // event that starts inside the period, ends inside it, or covers all of it. Example:
            // for a period from 10:00 to 11:00, an event from 10:30 to 12:00 matches the first
            // clause, one from 09:00 to 10:15 matches the second, and one from 09:00 to 12:00
            // matches only the third.
            if (inDataHoraInicial != null && inDataHoraFinal != null) {
                // inicio do evento dentro do período
                hqlWhere = "( (entity.dataHoraInicial between '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraInicial)
                        + "' and '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraFinal) + "')";

                // fim do eveno dentro do período
                hqlWhere += " or (entity.dataHoraFinal between '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraInicial)
                        + "' and '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraFinal) + "')";
                
                // periodo dentro do evento (inicio do evento é menor ou igual ao do periodo e o fim do evento é maior ou igual ao fim do período
                hqlWhere += " or (entity.dataHoraInicial <= '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraInicial)
                        + "' and "
                        + "entity" + "." + "dataHoraFinal"
                        + " >= '"
                        + CalendarUtils.formatToSQLDateTime(inDataHoraFinal) + "'))";                
            }


            // The nested request takes the select from EventoBean.QUERY_SELECT, which is why the
            // result is cast to a list of EventoBean; hqlWhere is the empty string when no
            // complete period was given.
            ServiceData sd = new ServiceData(QueryService.SERVICE_NAME, serviceData);
            sd.getArgumentList().setProperty(QueryService.IN_ENTITY_TYPE, EventoAgenda.class);
            sd.getArgumentList().setProperty(QueryService.IN_QUERY_SELECT, EventoBean.QUERY_SELECT);

            sd.getArgumentList().setProperty(QueryService.IN_QUERY_CONDICTIONS, condictions);
            sd.getArgumentList().setProperty(QueryService.IN_QUERY_HQLWHERE, hqlWhere);

            // The order expressions navigate from the entity alias, so sorting by person or
            // resource goes through those associations by name.
            switch (inOrdem) {
                case ORDEM_DATA_HORA:
                    sd.getArgumentList().setProperty(QueryService.IN_ORDER_EXPRESSION_OPT, 
                            "entity.dataHoraInicial");
                    break;
                case ORDEM_PESSOA:
                    sd.getArgumentList().setProperty(QueryService.IN_ORDER_EXPRESSION_OPT, 
                            "entity.pessoa.nome");
                    break;
                case ORDEM_RECURSO:
                    sd.getArgumentList().setProperty(QueryService.IN_ORDER_EXPRESSION_OPT, 
                            "entity.recursoAgenda.nome");
                    break;
            }

            // The nested call runs through the service manager, and its output is read right after
            // it returns.
            getServiceManager().execute(sd);

            List<EventoBean> eventos = (List<EventoBean>) sd.getOutputData(QueryService.OUT_OBJECT_LIST); 

            if (log.isDebugEnabled()) {
                log.debug("Foram encontrados " + eventos.size() + " eventos na pesquisa");
            }
            
            // The whole list is added as a single output entry, so callers read it with
            // getFirstOutput, as the test does.
            serviceData.getOutputData().add(eventos);

            log.debug("::Fim da execução do serviço");
            
        } catch (BusinessException be) {
            this.log.fatal(be.getErrorList());
            throw new ServiceException(be.getErrorList());

        } catch (Exception e) {
            this.log.fatal(e.getMessage());
            throw new ServiceException(MessageList.createSingleInternalError(e));
        }
    }
}
