package br.com.ixrenix.framework.core.service;

import java.io.Serializable;

/**
 * Base dos objetos de resultado que os serviços montam a partir das consultas.
 */
public class ServiceResultBean implements Serializable {
}
