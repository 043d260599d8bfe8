/*
 * Tells a PosterLoader which poster index finished and which fetch id produced it.
 */
package com.privavan.upnpcamera;

public final class PosterRequest {

	final PosterLoader owner;

	public PosterRequest(PosterLoader owner) {
		this.owner = owner;
	}
	
	public int id;
	public int index;
}
