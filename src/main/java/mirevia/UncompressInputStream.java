package mirevia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

/**
 * Reads data packed by the Unix compress program (.Z files). The decoding is done by
 * commons-compress.
 */
public class UncompressInputStream extends FilterInputStream {

	public UncompressInputStream(InputStream in) throws IOException {
		super(new ZCompressorInputStream(in));
	}
}
