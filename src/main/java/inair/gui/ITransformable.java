/*
 * A scene object whose transform matrix and alpha can be set and read across processes.
 */
package inair.gui;

import android.os.RemoteException;

/**
 * A scene object whose transform and alpha can be set and read, also from another process.
 */
public interface ITransformable {
	void setTransformMatrix(float[] matrix) throws RemoteException;

	float[] getTransformMatrix() throws RemoteException;

	void setAlpha(float alpha) throws RemoteException;

	float getAlpha() throws RemoteException;

	/**
	 * Base of the local implementations.
	 */
	abstract class Stub extends android.os.Binder implements ITransformable {
	}
}
