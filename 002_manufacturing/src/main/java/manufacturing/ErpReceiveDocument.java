/*
 * Plugin that takes a queued message carrying an HTTP request, opens the rc_atomrel database and
 * runs a begin/commit transaction on it. A thrown exception rolls the transaction back and is
 * reported through raiseError, and data of any other type is reported the same way.
 */
package manufacturing;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import sygr.pots.extensions.DbMs;
import sygr.pots.extensions.MemQueueObjectAnyMessage;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

public class ErpReceiveDocument implements PluginInterface {

    @Override
    public void execute(PluginData data, PluginUtilInterface pui) {
        HttpServletRequest request = null;

        if (data instanceof MemQueueObjectAnyMessage) {
            request = ((MemQueueObjectAnyMessage) data).getRequest();
            // A message without a request ends the call quietly, with no error raised.
            if (request == null) {
                return;
            }

            DbMs dbms = (DbMs) pui.instanceDbMs();
            try {
                dbms.open("rc_atomrel");

                dbms.begin();

                dbms.commit();
                dbms.close();

            } catch (Exception e) {
                if (dbms != null) {
                    // The rollback happens before the error is raised, so the failure is reported
                    // only after the transaction is undone.
                    dbms.rollback();
                }

                pui.raiseError(ErpReceiveDocument.class.getName(), e.getMessage());
            }
        } else {
            pui.raiseError(ErpReceiveDocument.class.getName(), "invalid value - 1");
        }
    }

    @Override
    public void reloadConfig(ArrayList<String> list, PluginUtilInterface pui) {
    }
}
