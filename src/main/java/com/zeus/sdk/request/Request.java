/*
 * Base type for prioritised requests. Subclasses supply getResult and may override getPriority,
 * and compareTo orders requests so a priority queue takes higher priorities first and, within one
 * priority, lower sequence numbers first. Each request carries a cancel flag, an optional Delivery
 * that receives results, and an optional listener that finish notifies. setSequence must be called
 * before two requests of equal priority are compared, because the comparison unboxes sequence.
 */
package com.zeus.sdk.request;

import com.zeus.sdk.request.Result.Delivery;

/**
 * 请求类型,因为实现了Comparable接口，所有具备了优先级别
 *  
 */
public abstract class Request<T> implements Comparable {
	// request 优先级 优先级越高的请求会排在请求队列的前面优先处理  
	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	private final Delivery delivery;// 消息传递对象
	private boolean canceled = false;// 请求是否取消
	/**
	 * Set through setSequence and used as the tie-breaker when priorities are equal.
	 */
	private Integer sequence;// 每个request都有一个sequence
	// 标记对象用于调试和跟踪请求
	private String tag;
	private RequestListener listener;

	public Request(Delivery delivery) {
		this.delivery = delivery;
	}

	/**
	 * 首先比较优先级，如果相同则比较sequence 
	 * 
	 * @param other
	 *            另一个请求
	 * @return 小于0表示自己优先于other ，大于零则反之
	 */
	public int compareByPriority(Request<T> other) {

		// The ordinal difference puts the higher priority first. Self HIGH (2) against other
		// NORMAL (1) gives 1 - 2 = -1, so self sorts first, and equal priorities with sequences 3
		// and 5 give 3 - 5 = -2.
		Priority selfPriority = this.getPriority();
		Priority otherPriority = other.getPriority();
		//如果优先级相同则根据sequence排序,sequence越小的越优先
		return selfPriority == otherPriority ? this.sequence - other.sequence : otherPriority.ordinal() 
				- selfPriority.ordinal();
	}

	/**
	 * 获取请求结果
	 * 
	 * @return Result
	 */
	public abstract Result getResult();

	public final Request<?> setSequence(int sequence) {//设置request的sequence
		this.sequence = sequence;
		return this;
	}

	 public Request<?> setListener(RequestListener requestListener) {  
	      listener = requestListener;  
	      return this;  
	 }  

	/**
	 * 分发结果
	 * @param result
	 */
	public void deliver(Result<T> result) {
		// Without a Delivery, the result is dropped.
		if (delivery != null) {
			delivery.deliverResult(result);
		}
	}

	/**
	 * 关闭请求
	 */
	public void cancel() {
		// Only sets the flag. Callers must check isCanceled, since nothing here stops deliver or
		// finish.
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 先比较优先级，优先级相同时sequence越小的越优先
	 */
	@Override
	public int compareTo(Object other) {  
		return this.compareByPriority((Request<T>) other);
	} 
	
	public void finish() {
		if (listener != null) {
			listener.onRequestFinished(this);
		}
	}
	
	/**
	 * @return 该request的优先级,默认是NORMAL
	 */
	public Priority getPriority() {
		return Priority.NORMAL;
	}
	
	/**
	 * @return An identifier used by debugging and tracing of the request.
	 */
	@Override
	public String toString() {
		// For example, a canceled NORMAL request with sequence 4 and a null tag prints "[X] null
		// NORMAL 4".
		return (this.canceled ? "[X] " : "[ ] ") + this.tag + " " + this.getPriority() + " " + this.sequence;
	}
}
