/*
 * Loads the smile definitions from /smiles.txt and their images from /smiles.png into static
 * tables. The first text line gives the frame size. Each later line gives an image name and
 * comma-separated codes. One table lists each smile with its id, first code and name. A second
 * lists every code with its smile id, and leadChars holds each code's first character at the same
 * index, so matchAt can find candidates with indexOf. getSmile turns a matched code into a
 * TextCell, and openPicker reuses one shared SmilePicker. isLoaded is true only after the images
 * loaded without error.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import multime.MultiME;

public final class SmileTable {
	static {
		MultiME.classLoaded("di");
	}

	private SmileTable(){
	}

	/**
	 * State machine over the text. States 0 to 4 read an image name: a leading non-numeric token,
	 * or a bare or quoted name after a numeric token. State 5 reads codes until the first
	 * non-empty one, which creates the smile entry. State 6 adds any further codes only as code
	 * pairs. Example: the line "a" x,y gives smile {0, x, a} and pairs {x,0} and {y,0}.
	 */
	private static void parseSmileTable(final String buf, final Vector pairs, final Vector smiles){
		int pos, first_char, state;
		Integer index;
		String imgName = "";

		pos = first_char = 0;
		index = new Integer(pos);
		state = 0;

		for(;;){
			if(pos >= buf.length())
				break;

			final char ch = buf.charAt(pos);

			switch(state){
				case 0:
					if(ch == '\"'){
						state = 4;
						first_char = pos + 1;
						break;
					}

					if(ch != ' '){
						state = 1;
						first_char = pos;
					}

					break;

				case 1:
					if(ch == ' '){
						state = 2;
						imgName = buf.substring(first_char, pos).trim();
						first_char = pos + 1;

						try{
							Integer.parseInt(imgName);
						}catch(Exception e){
							state = 5;
						}
					}
					break;

				case 2:
					if(ch == '\"'){
						state = 4;
						first_char = pos + 1;
						break;
					}

					if(ch != ' '){
						state = 3;
						first_char = pos;
					}

					break;

				case 3:
					if(ch == ' '){
						state = 5;
						imgName = buf.substring(first_char, pos).trim();
						first_char = pos + 1;
					}

					break;

				case 4:
					if(ch == '\"'){
						state = 5;
						imgName = buf.substring(first_char, pos).trim();
						first_char = pos + 1;
					}

					break;

				case 5:
					switch(ch){
						case ',': {
							String text;

							if((text = buf.substring(first_char, pos).trim()).length() != 0){
								state = 6;

								// With no name given, the code itself becomes the image name.
								if(imgName.length() == 0){
									imgName = text;
								}
								smiles.addElement(new Object[] { index, text, imgName });
								pairs.addElement(new Object[] { text, index });
							}

							first_char = pos + 1;
						}
						break;

						case '\n': {
							state = 0;

							String text;

							if((text = buf.substring(first_char, pos).trim()).length() != 0){
								if(imgName.length() == 0){
									imgName = text;
								}
								smiles.addElement(new Object[] { index, text, imgName });
								pairs.addElement(new Object[] { text, index });
							}

							// The id advances only at a newline reached in state 5 or 6.
							index = new Integer(index.intValue() + 1);
						}
					}
					break;

				case 6:
					switch(ch){
						case ',': {
							final String text;

							if((text = buf.substring(first_char, pos).trim()).length() != 0){
								pairs.addElement(new Object[] { text, index });
							}

							first_char = pos + 1;
						}
						break;

						case '\n': {
							state = 0;

							final String text;

							if((text = buf.substring(first_char, pos).trim()).length() != 0){
								pairs.addElement(new Object[] { text, index });
							}

							index = new Integer(index.intValue() + 1);
						}
					}
					break;
			}

			++pos;
		}
	}

	public final void load(){
		int len;
		Vector pairs, smiles;

		pairs = new Vector();
		smiles = new Vector();

		InputStream in = MultiME.getResourceAsStream(this.getClass(), "/smiles.txt", "di");

		if(in == null){
			return;
		}

		try{
			String data = "";
			final DataInputStream str = new DataInputStream(in);
			// The same number is used as both frame width and frame height.
			final int smile_size = readNumber(str);

			(SmileTable.smileImages = new SmileSet()).load("/smiles.png", smile_size, smile_size);

			// An empty image set counts as a failed load and leaves smileImages null.
			if(SmileTable.smileImages.size() == 0){
				throw new Exception();
			}
			
			final byte[] bytes = new byte[str.available()];
			str.readFully(bytes);
			data = TextUtil.fromBytes(bytes);

			// The forced trailing newline makes the parser flush the codes on the last line.
			data = new StringBuffer().append(data.trim()).append('\n').toString();
			data = TextUtil.normalize(data);

			parseSmileTable(data, pairs, smiles);

			str.close();
		}catch(Exception e){
			SmileTable.smileImages = null;
			try{
				in.close();
			}catch(Exception e2){
				// ignore
			}
			return;
		}

		try{
			in.close();
		}catch(Exception e){
			// ignore
		}

		// Smile arrays are indexed by smile, while the code arrays below are indexed by code in
		// file order.
		SmileTable.smileIds = new int[len = smiles.size()];
		SmileTable.smileCodes = new String[len];
		SmileTable.smileNames = new String[len];

		for(int i = 0; i < len; ++i){
			final Object[] item = (Object[]) smiles.elementAt(i);
			SmileTable.smileIds[i] = ((Integer) item[0]).intValue();
			SmileTable.smileCodes[i] = (String) item[1];
			SmileTable.smileNames[i] = (String) item[2];
		}

		SmileTable.codeTexts = new String[len = pairs.size()];
		SmileTable.codeIds = new int[len];

		final StringBuffer leads = new StringBuffer();

		for(int i = 0; i < len; ++i){
			final Object[] item = (Object[]) pairs.elementAt(i);
			SmileTable.codeTexts[i] = (String) item[0];
			SmileTable.codeIds[i] = ((Integer) item[1]).intValue();
			// Codes are never empty because only non-empty text is added, so charAt(0) is valid.
			leads.append(SmileTable.codeTexts[i].charAt(0));
		}

		SmileTable.leadChars = leads.toString();
		System.gc();
	}

	public static final boolean isLoaded(){
		return smileImages != null;
	}
	
	/**
	 * Reads leading decimal digits, giving 0 if there are none, then skips the rest of the line.
	 * End of stream throws.
	 */
	private static int readNumber(DataInputStream str) throws IOException {
		int i = 0;
		byte b = str.readByte();
		while(b >= '0' && b <= '9'){
			i = i * 10 + (b - '0');
			b = str.readByte();
		}
		while(b != '\n'){
			b = str.readByte();
		}
		return i;
	}
	
	/**
	 * Needs a completed load and an offset inside code. Candidates are tried in file order and the
	 * first full match wins, so an earlier code can hide a longer one with the same start. Returns
	 * the code index, or -1.
	 */
	public static int matchAt(final String code, int offset) {
		// search for the code
		int p = SmileTable.leadChars.indexOf(code.charAt(offset));
		while (-1 != p) {
			// check if the string is completely equal
			if (code.startsWith(SmileTable.codeTexts[p], offset)) {
				return p;
			}
			
			// try one more time
			p = SmileTable.leadChars.indexOf(code.charAt(offset), p + 1);
		}
		return -1;
	}
	
	/**
	 * index is a code index as returned by matchAt; the image is the frame of that code's smile
	 * id.
	 */
	public static TextCell getSmile(int index) {
		final Region frame = SmileTable.smileImages.getFrame(SmileTable.codeIds[index]);
		return new TextCell(frame, SmileTable.codeTexts[index], frame.width, frame.height);
	}
	
	/**
	 * The picker is built once from the smile names and first codes; each call replaces its
	 * listener.
	 */
	public static void openPicker(final PickerListener listener){
		if(!isLoaded()){
			return;
		}
		
		if(SmileTable.picker == null){
			SmileTable.picker = new SmilePicker(smileImages, smileNames, smileCodes);
		}
		
		picker.pickerListener = listener;
		picker.show();
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("di");
		instance = new SmileTable();
	}
	
	public static void staticSuperCleaningRoutine(){
		smileImages = null;
		smileIds = null;
		smileCodes = null;
		smileNames = null;
		codeIds = null;
		codeTexts = null;
		leadChars = null;
		picker = null;
	}
	
	private static SmileSet smileImages;
	private static int[] smileIds;
	private static String[] smileCodes, smileNames;
	
	private static int[] codeIds;
	private static String[] codeTexts;
	public static SmileTable instance = new SmileTable();
	private static String leadChars;
	private static SmilePicker picker;
}
