/*
 * A Serializable bean contract whose initBean lets implementations fill derived fields, as
 * PayTypeBean does.
 */
package com.dormerio.apartment.mvc.global.model.bean.other;

import java.io.Serializable;

public interface IBean<T> extends Serializable {

	public void initBean();
}
