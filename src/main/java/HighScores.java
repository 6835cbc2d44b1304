import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A wrapper for the record store used to store high scores, arranged in
 * descending order. This implementation limits the number of scores stored
 * to 2.
 */
public final class HighScores {
    private RecordStore store;
    public int[] scores;
    private int insertedIndex;

    public HighScores() {
	try {
	    // Created if absent; an empty store means no scores yet.
	    store = RecordStore.openRecordStore("MncySave", true);
	    if(store.getNumRecords() == 0) {
		scores = new int[0];
		insertedIndex = -1;
	    }
	    else {
		//scores written to first record only
		byte rawBytes[] = store.getRecord(1);

		ByteArrayInputStream inByteStream;
		DataInputStream inDataStream = new DataInputStream(
		    inByteStream = new ByteArrayInputStream(rawBytes));

		// bytes to int lengths first
		scores = new int[inDataStream.readInt()];
		insertedIndex  = inDataStream.readInt();

		// now can read scores array
		for(int i = 0; i < scores.length; i++)
		    scores[i] = inDataStream.readInt();

		inDataStream.close();
		inByteStream.close();
	    }
	}
	// A store that can't be read starts with no scores; the next save overwrites its record.
	catch (RecordStoreException e) { scores = new int[0]; }
	catch (IOException e) { scores = new int[0]; }
    }

    /**
     * Closes the store.
     */
    public final void close() {
	try {
	    if(store != null) store.closeRecordStore();
	}
	catch(RecordStoreException e) {}
    }

    /**
     * Saves the scores to persistent memory to be read back in by constructor;
     * handles the problem of serializing integers to bytes.
     */
    private void save() {
	try {
	    ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
	    DataOutputStream outDataStream = new DataOutputStream(outByteStream);

	    outDataStream.writeInt(scores.length);
	    outDataStream.writeInt(insertedIndex);
	    for(int i = 0; i < scores.length; i++)
		outDataStream.writeInt(scores[i]);
	    
	    byte rawBytes[] = outByteStream.toByteArray();

	    outDataStream.close();
	    outByteStream.close();
	
	    // close() may have closed the store; opening it again returns it open.
	    store = RecordStore.openRecordStore("MncySave", true);
	    // The first record added gets id 1, which later saves overwrite.
	    if(store.getNumRecords() == 0)
		store.addRecord(rawBytes, 0, rawBytes.length);
	    else
		store.setRecord(1, rawBytes, 0, rawBytes.length);
	
	}
	catch (RecordStoreException e) {}
	catch (IOException e) {}
    }

    /**
     * Inserts a new high score into the appropriate place in the store
     * preserving descending order.
     */
    public final void insert(int score) {
	boolean insIndEmpty = true;
	// Once score beats an entry it takes that slot and the displaced value carries down; {90,50}
	// plus 70 gives {90,70}, dropping 50.
	for(int i = 0; i < scores.length; i++) {
	    if(score > scores[i]) {
		if(insIndEmpty) {
		    // Only the first slot taken is recorded; if the score places nowhere on a full list,
		    // the previous index stays.
		    insertedIndex = i;
		    insIndEmpty = false;
		}
		int tmp = score;
		score = scores[i];
		scores[i] = tmp;
	    }
	}
	// add score to the end of the list if there is room
	if(scores.length < 2) {
	    // A score that beat nothing goes at the end.
	    if(insIndEmpty) insertedIndex = scores.length;
	    int scores2[] = new int[scores.length + 1];
	    System.arraycopy(scores, 0, scores2, 0, scores.length);
	    scores2[scores.length] = score;
	    scores = scores2;
	}
	save();
    }
}
