// Stand-in for Honor ID's OnSuccessListener.
package com.hihonor.cloudservice.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
