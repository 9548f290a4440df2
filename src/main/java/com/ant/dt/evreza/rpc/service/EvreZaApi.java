/*
 * Declares the remote operations for managing EvreZa entries: each method is bound by
 * @OperationType to a service operation name, takes a RealRequest and returns a BaseResult.
 */
package com.ant.dt.evreza.rpc.service;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.ant.dt.network.request.RealRequest;
import com.ant.dt.network.result.BaseResult;

public abstract interface EvreZaApi
{
  @OperationType("com.alipay.ekytsaas.evreza.addEvreZa")
  public abstract BaseResult addEvreZa(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.delEvreZaByDid")
  public abstract BaseResult delEvreZaByDid(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.syncEvreZa")
  public abstract BaseResult syncEvreZa(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.getEvreZaList")
  public abstract BaseResult getEvreZaList(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.manageEvreZa")
  public abstract BaseResult manageEvreZa(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.getUserEvreZa")
  public abstract BaseResult getUserEvreZa(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.getDeviceInfo")
  public abstract BaseResult getDeviceInfo(RealRequest request);
  
  @OperationType("com.alipay.ekytsaas.evreza.delEvreZa")
  public abstract BaseResult delEvreZa(RealRequest request);
}
