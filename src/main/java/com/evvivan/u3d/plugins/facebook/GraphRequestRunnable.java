package com.evvivan.u3d.plugins.facebook;

/**
 * Sends a graph request. The trimmed request id goes with its reply.
 */
class GraphRequestRunnable implements Runnable {
	final FacebookManager owner;
	private final String requestId;
	private final String httpMethod;
	private final String graphPath;
	private final String params;

	GraphRequestRunnable(FacebookManager manager, final String requestId, final String httpMethod, final String graphPath, final String params) {
		owner = manager;
		this.requestId = requestId;
		this.httpMethod = httpMethod;
		this.graphPath = graphPath;
		this.params = params;
	}

	@Override
	public void run() {
		// requestId must not be null, or this throws NullPointerException.
		owner.session.graphRequest(requestId, httpMethod, graphPath, params, new GraphRequestCallback(this, requestId.trim()));
	}
}
