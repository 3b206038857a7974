/*
 * Runnable that stops the given CleanerService when run, which CleanerService uses for a delayed
 * shutdown.
 */
package com.sytavia.vir.ett.helper;

class ServiceStopper implements Runnable {

    final CleanerService service;

    ServiceStopper(CleanerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }

}
