/*
 * Stand-in for the Swarm SDK's base of API requests; empty, so that SocialActionAPI compiles.
 */
package com.swarmconnect;

class APICall {
}
