// Stand-in for Honor ID's OnFailureListener.
package com.hihonor.cloudservice.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
