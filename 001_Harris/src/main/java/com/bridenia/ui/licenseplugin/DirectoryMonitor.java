/*
 * Watches one fixed licenses directory on a background thread. For each create, delete or modify
 * event seen there, it tells the license status provider given to the constructor to reload. run()
 * registers the directory, then loops: it blocks for the next key, handles its events and resets
 * the key. The loop ends when the key turns invalid, and an I/O error or an interrupt is logged
 * and ends run().
 */
package com.bridenia.ui.licenseplugin;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryMonitor implements Runnable {
	 private static final Logger LOGGER = LoggerFactory.getLogger(DirectoryMonitor.class);

	 String directoryPath = "C:\\Users\\Public\\Documents\\Harris Corporation\\Licenses";

     private LicenseStatusProvider licenseStatusProvider = null;

     public DirectoryMonitor(LicenseStatusProvider licenseStatusProvider){
         this.licenseStatusProvider = licenseStatusProvider;
     }

     public void run() {
         try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
             Path directory = Paths.get(directoryPath);

             // Register the directory with the watch service for create, delete, and modify events
             directory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);

             while (true) {
                 // take() blocks this thread until at least one event is queued, so the loop does
                 // not spin.
                 WatchKey watchKey = watchService.take(); // Take the next key, blocking if necessary

                 for (WatchEvent<?> event : watchKey.pollEvents()) {
                     WatchEvent.Kind<?> kind = event.kind();

                     if (kind == StandardWatchEventKinds.ENTRY_CREATE ||
                             kind == StandardWatchEventKinds.ENTRY_DELETE ||
                             kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                         // A reload runs once per matching event, so a key holding three events
                         // reloads three times.
                         licenseStatusProvider.UpdateLicenses();
                     }
                 }

                 // Without a reset the key is not queued again, and no further events for this
                 // directory would be delivered.
                 boolean valid = watchKey.reset();
                 if (!valid) {
                     break; // The directory is no longer valid, exit the loop
                 }
             }
         } catch (IOException | InterruptedException e) {
             LOGGER.error("Error occurred: ", e);
         }
     }
}
