/*
 * Completes the binding to a remote music service. On connect, it turns the binder into a
 * RemoteService, stores it on the owning ServiceClient, and registers that client's callback under
 * its name, keeping the returned id. On disconnect, it clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public final class MusicServiceConnection implements ServiceConnection {
    public final ServiceClient owner;

    public MusicServiceConnection(ServiceClient serviceClient) {
        this.owner = serviceClient;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        RemoteService remoteService;
        // A binder from the same process returns its local RemoteService object directly;
        // otherwise calls go through a RemoteServiceProxy wrapping the raw binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface(RemoteService.DESCRIPTOR);
        if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteService)) {
            remoteService = (RemoteService) queryLocalInterface;
        } else {
            RemoteServiceProxy proxy = new RemoteServiceProxy();
            remoteService = proxy;
            proxy.remote = iBinder;
        }
        ServiceClient serviceClient = this.owner;
        serviceClient.service = remoteService;
        try {
            // If registration throws RemoteException, service is already set but clientId keeps
            // its previous value.
            serviceClient.clientId = remoteService.registerCallback(serviceClient.callback, serviceClient.name);
        } catch (RemoteException unused) {
            // A failed registration is ignored
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.owner.service = null;
    }
}
