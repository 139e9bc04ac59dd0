// Stand-in for the printer SDK's print job source: the ESC/POS bytes to send, row by row.
package printer;

import java.util.List;

public interface PrintRowSource {
    List<byte[]> getRows();
}
