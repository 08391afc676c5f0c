/*
 * Stores localized UI strings read once from the "/text" resource and looks them up by numeric id.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

//	Language locale resources in Java MIDP

public final class TextResources {

	private Hashtable entries;

	//-----------------------------------------------------------------------------
	public TextResources() {
		entries = new Hashtable();
	}

	//-----------------------------------------------------------------------------
	//	Reads the strings with ids 10..41 from the "/text" resource
	public final void load() {
		try {
			DataInputStream	is	=	new DataInputStream(this.getClass().getResourceAsStream("/text"));

			for(	int	id	=	10;	id	<=	41;	++id ) {
				// Strings are read in order with readUTF, so the resource must hold them in id
				// order with no gaps.
				entries.put(new Integer(id), is.readUTF() );
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//-----------------------------------------------------------------------------
	public final String getText(int id) {
		// An id outside 10..41, or a failed load, gives null.
		return (String) entries.get(new Integer(id));
	}
}
