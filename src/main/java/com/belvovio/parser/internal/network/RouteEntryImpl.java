/*
 * Package-private RouteEntry that stores its destination, next hop and metric at construction and
 * returns them unchanged from the getters.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.common.shared.platform.internal.net.IPEndPoint2;

 class RouteEntryImpl extends RouteEntry
 {
	 private IPEndPoint2 destination;
	 private IPEndPoint2 nextHop;
	 private int metric;
 
	 /**
	  * Keeps the endpoint references as passed, nulls included, with no validation of metric.
	  */
	 public RouteEntryImpl(IPEndPoint2 destination, IPEndPoint2 nexthop, int metric)
	 {
		 this.destination = destination;
		 this.nextHop = nexthop;
		 this.metric = metric;
	 }
 
	 @Override
	 public IPEndPoint2 getDestination()
	 {
		 return destination;
	 }
  
	 @Override
	 public IPEndPoint2 getNextHop()
	 {
		 return nextHop;
	 }
  
	 @Override
	 public int getMetric()
	 {
		 return metric;
	 }
 }
