import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

// Build step: turns lang.txt (one text a line, \n for a line break) into the lang.dat that MainMidlet.loadTexts reads.
public class MakeLang {

	/**
	 * args[0] is the text file and args[1] the output. The count goes first so the reader knows
	 * how many texts follow.
	 */
	public static void main(String[] args) throws Exception {
		List<String> texts = Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		File out = new File(args[1]);
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(out))) {
			dos.writeInt(texts.size());
			for (String text : texts) {
				// writeUTF takes at most 65535 encoded bytes a text and throws on a longer one.
				dos.writeUTF(text.replace("\\n", "\n"));
			}
		}
	}
}
